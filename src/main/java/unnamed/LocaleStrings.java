package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A named font: "en" the plain small font of the texts, "fffcompact" the compact font of chip
 * counts, numbers and tooltips, and any other name the device's default font. drawString takes
 * MIDP anchors and, unlike Graphics.drawString, VCENTER too.
 */
public final class LocaleStrings {
	private Font font;

	public LocaleStrings(String name) {
		if (name.equals("en")) {
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		} else if (name.equals("fffcompact")) {
			font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		} else {
			font = Font.getDefaultFont();
		}
	}

	public final int stringWidth(String text) {
		return font.stringWidth(text);
	}

	public final int fontHeight() {
		return font.getHeight();
	}

	public final void drawString(Graphics g, String text, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= font.stringWidth(text) / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= font.stringWidth(text);
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= font.getHeight() / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= font.getHeight();
		}
		g.setFont(font);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
