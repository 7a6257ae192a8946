package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A control on a window, placed relative to the window's top-left corner. The focused control
 * gets the window's keys first and is framed; with tips on, its tip is shown for the delay that
 * the options set.
 */
public class Control {
	public AppScreen owner;
	public int x, y, width, height;
	public boolean focusable;
	public boolean focused = false;
	public boolean pressed = false;
	public boolean readOnly;
	public String tip;

	public Control(AppScreen owner, int x, int y, boolean focusable, boolean readOnly, String tip) {
		this.owner = owner;
		this.x = x;
		this.y = y;
		this.focusable = focusable;
		this.readOnly = readOnly;
		this.tip = tip;
	}

	public void focus() {
		for (int i = 0; i < owner.children.size(); i++) {
			((Control) owner.children.elementAt(i)).focused = false;
		}
		focused = true;
		if (tip != null && tip.length() > 0 && MainCanvas.instance.soundEnabled && owner.attached) {
			new Toast(-1, owner.y + owner.height - 14, -1, -1, tip,
					Math.max(1, MainCanvas.instance.speedLevel) * 1000);
		}
		owner.refresh();
	}

	/** Paints the focus frame; subclasses paint themselves first. */
	public void paint() {
		if (focused) {
			Graphics g = MainCanvas.instance.graphics;
			g.setColor(0x316AC5);
			g.drawRect(owner.x + x - 1, owner.y + y - 1, width + 1, height + 1);
		}
	}

	/** The focused control's say on a key; true when taken. */
	public boolean handleKey(int keyCode) {
		return false;
	}

	public void dispose() {
	}
}
