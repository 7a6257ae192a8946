package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The status bar along the bottom of the display, kept below every other screen: the menu button
 * of the left soft key, the three IM status icons and the sound state. show leaves a screen for
 * the main menu.
 */
public final class MainMenu extends AppScreen {
	private static final int BAR_HEIGHT = 14;
	private static final int[] STATUS_COLORS = {0x00A000, 0xC08000, 0x0000C0};

	public Sprite statusIcon1;
	public Sprite statusIcon2;
	public Sprite statusIcon3;
	private boolean soundOn;
	private boolean enabled = true;

	public MainMenu() {
		super("WinStatusBar", 0, MainCanvas.instance.getHeight() - BAR_HEIGHT, MainCanvas.instance.getWidth(),
				BAR_HEIGHT, false, false, false);
		fillColor = 0x245EDC;
		borderColor = 0x0A246A;
		resumable = false;
		statusIcon1 = statusIcon(0);
		statusIcon2 = statusIcon(1);
		statusIcon3 = statusIcon(2);
	}

	private Sprite statusIcon(int index) {
		Image image = Image.createImage(8, 8);
		Graphics g = image.getGraphics();
		g.setColor(STATUS_COLORS[index]);
		g.fillArc(0, 0, 8, 8, 0, 360);
		Sprite sprite = new Sprite(image);
		sprite.setPosition(width - 60 + index * 11, 3);
		insert(sprite, 0);
		return sprite;
	}

	/** Puts the bar on the display, under every screen, with the stored states. */
	public final void initialize() {
		statusIcon1.setVisible(Account.isConnected(1));
		statusIcon2.setVisible(Account.isConnected(2));
		statusIcon3.setVisible(Account.isConnected(3));
		soundOn = MidiPlayer.enabled;
		visible = true;
		attached = true;
		MainCanvas.instance.insertScreen(this, 0);
	}

	/** Screen 10012 is the bar itself: it is kept under the other screens and never takes keys. */
	public final void onShow() {
		if (!attached) {
			initialize();
		}
	}

	public final void setSoundEnabled(boolean on) {
		soundOn = on;
		refresh();
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
		refresh();
	}

	/**
	 * Leaves the given screen (or the screen of that name, or else the current screen) for the
	 * main menu. title is the caller's label of the menu and is only logged.
	 */
	public final void show(AppScreen screen, String screenName, String title) {
		System.out.println(new StringBuffer().append("show ").append(title).toString());
		if (screen == null) {
			screen = screenName != null ? MainCanvas.instance.findScreen(screenName) : MainCanvas.instance.currentScreen();
		}
		if (screen != null) {
			MainCanvas.instance.postScreen(screen);
		}
		MainCanvas.instance.postScreenId(10005);
	}

	public final void afterPaint() {
		Graphics g = MainCanvas.instance.graphics;
		g.setColor(enabled ? 0x3C8E3C : 0x808080);
		g.fillRect(x + 1, y + 1, 34, height - 2);
		g.setColor(0xFFFFFF);
		MainCanvas.enLocale.drawString(g, "Menu", x + 18, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
		// the sound state: a speaker, crossed out when the sound is off
		int left = x + width - 14;
		int top = y + 3;
		g.fillRect(left, top + 2, 3, 4);
		g.fillTriangle(left + 2, top + 4, left + 6, top, left + 6, top + 8);
		if (!soundOn) {
			g.setColor(0xFF0000);
			g.drawLine(left - 1, top, left + 8, top + 8);
		}
	}
}
