/*
 * Paints a filled, bordered box with its text centred in it, then Control's focus frame and tip on
 * top. FIRE hands the owner an event with this button as data, which windows compare to tell their
 * buttons apart.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A push button; FIRE on it sends event 2 to its window.
 */
public final class Button extends Control {
	private String text;
	private int textColor;
	private LocaleStrings font;
	private int fillColor;
	private int borderColor;
	private boolean bold;

	public Button(AppScreen owner, int x, int y, int width, int height, String text, String tip) {
		this(owner, x, y, width, height, text, 0x000000, MainCanvas.enLocale, 0xD4D0C8, 0x000000, true, tip);
	}

	/**
	 * A fill colour of -1 leaves the window's colour showing; bold draws the text twice, one pixel
	 * apart.
	 */
	public Button(AppScreen owner, int x, int y, int width, int height, String text, int textColor,
			LocaleStrings font, int fillColor, int borderColor, boolean bold, String tip) {
		// Focusable and not read-only; the size is set here because Control's constructor takes
		// none.
		super(owner, x, y, true, false, tip);
		this.width = width;
		this.height = height;
		this.text = text;
		this.textColor = textColor;
		this.font = font;
		this.fillColor = fillColor;
		this.borderColor = borderColor;
		this.bold = bold;
	}

	public final void paint() {
		Graphics g = MainCanvas.instance.graphics;
		int left = owner.x + x;
		int top = owner.y + y;
		if (fillColor != -1) {
			g.setColor(fillColor);
			g.fillRect(left, top, width, height);
		}
		g.setColor(borderColor);
		// width - 1 keeps the border inside the width by height box.
		g.drawRect(left, top, width - 1, height - 1);
		g.setColor(textColor);
		int textX = left + width / 2;
		// Centres the text vertically: height 14 with a 10-pixel font starts it at top + 2.
		int textY = top + (height - font.fontHeight()) / 2;
		font.drawString(g, text, textX, textY, Graphics.TOP | Graphics.HCENTER);
		if (bold) {
			font.drawString(g, text, textX + 1, textY, Graphics.TOP | Graphics.HCENTER);
		}
		super.paint();
	}

	public final boolean handleKey(int keyCode) {
		// Other keys return false, so the window can move the focus on arrow keys.
		if (MainCanvas.instance.getGameAction(keyCode) != Canvas.FIRE) {
			return false;
		}
		owner.handleEvent(new Event(2, this));
		return true;
	}
}
