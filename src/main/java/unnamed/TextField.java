/*
 * Holds one line of text, paints it in a bordered box clipped to its inside, and on FIRE edits it
 * through MainCanvas's blocking text prompt, then sends event 7 to the owner. The type sets both
 * the painting (one star per character for 2) and the prompt's constraint: NUMERIC for 1, PASSWORD
 * for 2, ANY otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A one-line text field: type 0 takes any text, 1 numbers, 2 a password shown as stars. FIRE
 * edits it through the canvas's text prompt, whose Cancel keeps the old text, and then sends
 * event 7 to the window.
 */
public final class TextField extends Control {
	private String text = "";
	private int type;

	public TextField(AppScreen owner, int x, int y, int width, int height, int type, String tip) {
		super(owner, x, y, true, false, tip);
		this.width = width;
		this.height = height;
		this.type = type;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
		owner.refresh();
	}

	public final void paint() {
		Graphics g = MainCanvas.instance.graphics;
		int left = owner.x + x;
		int top = owner.y + y;
		g.setColor(readOnly ? 0xD4D0C8 : 0xFFFFFF);
		g.fillRect(left, top, width, height);
		g.setColor(0x7F9DB9);
		g.drawRect(left, top, width - 1, height - 1);
		String shown = text;
		if (type == 2) {
			StringBuffer stars = new StringBuffer();
			for (int i = 0; i < text.length(); i++) {
				stars.append('*');
			}
			shown = stars.toString();
		}
		g.setColor(0x000000);
		// Saving and restoring the caller's clip cuts overlong text at the field's inner edges
		// without narrowing later painting.
		int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
		g.clipRect(left + 1, top, width - 2, height);
		MainCanvas.enLocale.drawString(g, shown, left + 2, top + (height - MainCanvas.enLocale.fontHeight()) / 2,
				Graphics.TOP | Graphics.LEFT);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		super.paint();
	}

	public final boolean handleKey(int keyCode) {
		// Read-only fields and keys other than FIRE return false, leaving the key to the owner.
		if (readOnly || MainCanvas.instance.getGameAction(keyCode) != Canvas.FIRE) {
			return false;
		}
		int constraints = type == 1 ? javax.microedition.lcdui.TextField.NUMERIC
				: type == 2 ? javax.microedition.lcdui.TextField.PASSWORD : javax.microedition.lcdui.TextField.ANY;
		String typed = MainCanvas.instance.promptText(tip != null && tip.length() > 0 ? tip : owner.title, text, constraints);
		// A null from the prompt (Cancel) keeps the old text, yet event 7 is still sent.
		if (typed != null) {
			text = typed;
		}
		MainCanvas.instance.repaintAll();
		owner.handleEvent(new Event(7, this));
		return true;
	}
}
