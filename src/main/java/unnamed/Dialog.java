package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A message box. With buttons, show() waits for the keys read by MainCanvas.waitKey: LEFT and
 * RIGHT move between the buttons, UP and DOWN scroll a text taller than the box (or move between
 * the buttons when it fits), FIRE chooses; it then removes itself and returns the button's index.
 * Without buttons it is a message that its caller shows and removes by name. Width or height of
 * -1 fit the box to its text. Like the windows with controls it is painted after the other
 * screens, so it shows above them.
 */
public final class Dialog extends AppScreen {
	private static final int MARGIN = 4;

	/** Dialogs waiting for keys, on any thread; the key thread polls no keys while one waits. */
	private static int waiting = 0;

	private AppScreen parent;
	private Vector lines;
	private String[] buttons;
	private int choice;
	private int firstLine = 0;
	private int visibleLines;

	public Dialog(AppScreen parent, String name, String text) {
		this(parent, name, -1, -1, -1, -1, text, new String[] {"OK"}, 0);
	}

	public Dialog(AppScreen parent, String name, int x, int y, int width, int height, String text,
			String[] buttons, int defaultButton) {
		super(name, x, y, width = width == -1 ? 150 : width,
				height = fitHeight(width, height, text, buttons), true, false, false);
		this.parent = parent;
		this.buttons = buttons;
		this.choice = defaultButton;
		this.fillColor = 0xFFFFE1;
		this.lines = wrap(text, width - 2 * MARGIN);
		this.visibleLines = (height - 2 * MARGIN - buttonRowHeight(buttons)) / MainCanvas.enLocale.fontHeight();
	}

	private static int buttonRowHeight(String[] buttons) {
		return buttons == null || buttons.length == 0 ? 0 : MainCanvas.enLocale.fontHeight() + 6;
	}

	private static int fitHeight(int width, int height, String text, String[] buttons) {
		if (height != -1) {
			return height;
		}
		int fit = wrap(text, width - 2 * MARGIN).size() * MainCanvas.enLocale.fontHeight()
				+ 2 * MARGIN + buttonRowHeight(buttons);
		return Math.min(fit, MainCanvas.instance.getHeight() - 10);
	}

	/** Breaks the text at its newlines and between words so that each line fits the width. */
	private static Vector wrap(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String paragraph = text.substring(start, end);
			while (MainCanvas.enLocale.stringWidth(paragraph) > width) {
				int cut = paragraph.length();
				while (cut > 1 && MainCanvas.enLocale.stringWidth(paragraph.substring(0, cut)) > width) {
					cut--;
				}
				int space = paragraph.lastIndexOf(' ', cut);
				if (space > 0) {
					cut = space;
				}
				lines.addElement(paragraph.substring(0, cut));
				paragraph = paragraph.substring(cut).trim();
			}
			lines.addElement(paragraph);
			start = end + 1;
		}
		return lines;
	}

	public final void afterPaint() {
		Graphics g = MainCanvas.instance.graphics;
		int fontHeight = MainCanvas.enLocale.fontHeight();
		g.setColor(0x000000);
		for (int i = 0; i < visibleLines && firstLine + i < lines.size(); i++) {
			MainCanvas.enLocale.drawString(g, (String) lines.elementAt(firstLine + i), x + MARGIN,
					y + MARGIN + i * fontHeight, Graphics.TOP | Graphics.LEFT);
		}
		if (buttons == null || buttons.length == 0) {
			return;
		}
		int buttonWidth = (width - MARGIN) / buttons.length - MARGIN;
		int top = y + height - MARGIN - fontHeight - 2;
		for (int i = 0; i < buttons.length; i++) {
			int left = x + MARGIN + i * (buttonWidth + MARGIN);
			g.setColor(i == choice ? 0x316AC5 : 0xD4D0C8);
			g.fillRect(left, top, buttonWidth, fontHeight + 2);
			g.setColor(i == choice ? 0xFFFFFF : 0x000000);
			MainCanvas.enLocale.drawString(g, buttons[i], left + buttonWidth / 2, top + 1,
					Graphics.TOP | Graphics.HCENTER);
		}
	}

	/** Keys reach a dialog only through show(). */
	public final void onKey(int keyCode) {
	}

	public final int show() {
		MainCanvas canvas = MainCanvas.instance;
		synchronized (Dialog.class) {
			waiting++;
			canvas.keyPollEnabled = false;
		}
		canvas.showScreen(this);
		for (boolean chosen = false; !chosen;) {
			switch (canvas.getGameAction(canvas.waitKey())) {
				case Canvas.UP:
					if (lines.size() > visibleLines) {
						firstLine = Math.max(0, firstLine - 1);
					} else {
						choice = Math.max(0, choice - 1);
					}
					break;
				case Canvas.DOWN:
					if (lines.size() > visibleLines) {
						firstLine = Math.min(lines.size() - visibleLines, firstLine + 1);
					} else {
						choice = Math.min(buttons.length - 1, choice + 1);
					}
					break;
				case Canvas.LEFT:
					choice = Math.max(0, choice - 1);
					break;
				case Canvas.RIGHT:
					choice = Math.min(buttons.length - 1, choice + 1);
					break;
				case Canvas.FIRE:
					chosen = true;
					break;
				default:
					break;
			}
			refresh();
		}
		canvas.removeScreenByName(name);
		if (parent != null && parent.attached) {
			canvas.showScreen(parent);
		}
		synchronized (Dialog.class) {
			canvas.keyPollEnabled = --waiting == 0;
		}
		return choice;
	}
}
