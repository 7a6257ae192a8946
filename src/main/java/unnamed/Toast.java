package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

/**
 * A short note over the screens. It shows its text at once for the given milliseconds, then
 * removes itself; it never takes the keys and is painted after the other screens. Width or
 * height of -1 fit it to the text, and x or y of -1 centre it.
 */
public final class Toast extends AppScreen {
	private String text;

	public Toast(int x, int y, int width, int height, final String text, int ms) {
		super("Toast", x, y, width == -1 ? Math.min(MainCanvas.instance.getWidth(), MainCanvas.enLocale.stringWidth(text) + 8) : width,
				height == -1 ? MainCanvas.enLocale.fontHeight() + 6 : height, true, false, false);
		this.text = text;
		this.fillColor = 0xFFFFE1;
		this.resumable = false;
		MainCanvas.instance.insertScreen(this, 0);
		attached = true;
		visible = true;
		refresh();
		MainCanvas.timer.schedule(new TimerTask() {
			public void run() {
				MainCanvas.instance.removeScreenByName("Toast");
			}
		}, ms);
	}

	public final void afterPaint() {
		Graphics g = MainCanvas.instance.graphics;
		g.setColor(0x000000);
		MainCanvas.enLocale.drawString(g, text, x + 4, y + (height - MainCanvas.enLocale.fontHeight()) / 2,
				Graphics.TOP | Graphics.LEFT);
	}
}
