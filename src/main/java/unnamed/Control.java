package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

/**
 * A control on a window, placed relative to the window's top-left corner. The focused control
 * gets the window's keys first and is framed; with tips on, its tip is shown along the bottom of
 * the window for the delay that the options set.
 */
public class Control {
	public AppScreen owner;
	public int x, y, width, height;
	public boolean focusable;
	public boolean focused = false;
	public boolean pressed = false;
	public boolean readOnly;
	public String tip;
	private long focusTime;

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
		focusTime = System.currentTimeMillis();
		if (showsTip()) {
			MainCanvas.timer.schedule(new TimerTask() {
				public void run() {
					owner.refresh();
				}
			}, tipTime());
		}
		owner.refresh();
	}

	private long tipTime() {
		return Math.max(1, MainCanvas.instance.tipDelaySeconds) * 1000L;
	}

	private boolean showsTip() {
		return tip != null && tip.length() > 0 && MainCanvas.instance.tipsEnabled;
	}

	/**
	 * Paints the focus frame, and the tip along the bottom of the window while it is shown;
	 * subclasses paint themselves first.
	 */
	public void paint() {
		if (!focused) {
			return;
		}
		Graphics g = MainCanvas.instance.graphics;
		g.setColor(0x316AC5);
		g.drawRect(owner.x + x - 1, owner.y + y - 1, width + 1, height + 1);
		if (showsTip() && System.currentTimeMillis() - focusTime < tipTime()) {
			int tipHeight = MainCanvas.enLocale.fontHeight() + 2;
			int tipY = owner.y + owner.height - tipHeight - 1;
			g.setColor(0xFFFFE1);
			g.fillRect(owner.x + 1, tipY, owner.width - 2, tipHeight);
			g.setColor(0x000000);
			g.drawRect(owner.x + 1, tipY, owner.width - 3, tipHeight - 1);
			MainCanvas.enLocale.drawString(g, tip, owner.x + 3, tipY + 1, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** The focused control's say on a key; true when taken. */
	public boolean handleKey(int keyCode) {
		return false;
	}

	public void dispose() {
	}
}
