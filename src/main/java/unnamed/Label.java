/*
 * Paints one text line at its offset inside the owner window; setText, also called by the
 * constructor, sizes the control to the text's width and the font's height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A line of text in one colour; it takes no focus.
 */
public final class Label extends Control {
	private String text;
	private int color;

	public Label(AppScreen owner, int x, int y, String text, int color) {
		super(owner, x, y, false, true, "");
		this.color = color;
		setText(text);
	}

	public final void setText(String text) {
		this.text = text;
		width = MainCanvas.enLocale.stringWidth(text);
		height = MainCanvas.enLocale.fontHeight();
		// Each change repaints the owner at once, the first one included.
		owner.refresh();
	}

	public final void paint() {
		Graphics g = MainCanvas.instance.graphics;
		g.setColor(color);
		MainCanvas.enLocale.drawString(g, text, owner.x + x, owner.y + y, Graphics.TOP | Graphics.LEFT);
	}
}
