package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;

/**
 * A window on the canvas: a LayerManager for its sprites, a list of controls and the hooks that
 * MainCanvas calls. Sprites and controls are placed relative to the window's top-left corner. x or
 * y of -1 centres the window; a title gives it a title bar in the colours of the current skin.
 */
public class AppScreen extends LayerManager {

	public static final int LEFT_SOFTKEY_CODE = -6;

	public static final int TITLE_HEIGHT = 16;

	/** Title bar colours of the skins WinXP, Mac and Classic (MainCanvas.mode). */
	private static final int[] TITLE_COLORS = {0x0054E3, 0x8C8C8C, 0x000080};

	public String name;
	public String title;
	public int x, y, width, height;
	public int fillColor = 0xECE9D8;
	public int borderColor = 0x000000;
	public boolean visible = false;
	public boolean current = false;
	public boolean focused = false;
	public boolean acceptsInput;
	/** The first visible, resumable screen gets the keys when a screen above it is removed. */
	public boolean resumable = true;
	/** The left soft key leaves this screen for the main menu. */
	public boolean leavable;
	public boolean deferred;
	public boolean attached = false;
	public Vector children = new Vector();

	public AppScreen(String name, int x, int y, int width, int height, boolean deferred,
			boolean acceptsInput, boolean leavable) {
		this.name = name;
		this.width = width;
		this.height = height;
		this.x = x == -1 ? (MainCanvas.instance.getWidth() - width) / 2 : x;
		this.y = y == -1 ? (MainCanvas.instance.getHeight() - height) / 2 : y;
		this.deferred = deferred;
		this.acceptsInput = acceptsInput;
		this.leavable = leavable;
		setViewWindow(0, 0, width, height);
	}

	/**
	 * The transform is the one the callers give for the title bar; the plain bar drawn here looks
	 * the same under every transform.
	 */
	public AppScreen(String name, int x, int y, int width, int height, boolean deferred,
			boolean acceptsInput, boolean leavable, int transform, String title) {
		this(name, x, y, width, height, deferred, acceptsInput, leavable);
		this.title = title;
	}

	/** As in MIDP, a layer that is already added is taken out first, so it is never held twice. */
	public synchronized void insert(Layer layer, int index) {
		remove(layer);
		super.insert(layer, index);
	}

	public final void add(Control control) {
		children.addElement(control);
	}

	public final void addControl(Control control) {
		add(control);
	}

	private Control focusedControl() {
		for (int i = 0; i < children.size(); i++) {
			if (((Control) children.elementAt(i)).focused) {
				return (Control) children.elementAt(i);
			}
		}
		return null;
	}

	public void onShow() {
		if (!attached) {
			MainCanvas.instance.insertScreen(this, 0);
			attached = true;
		}
		current = true;
		focused = acceptsInput;
	}

	/**
	 * Another screen has the keys now. A screen that takes input keeps the focus, and with it the
	 * server's messages, while a message box covers it.
	 */
	public void onHide() {
		current = false;
	}

	public void onDestroy() {
	}

	public void release() {
		while (getSize() > 0) {
			remove(getLayerAt(0));
		}
	}

	public void onModeChanged() {
		refresh();
	}

	public void refresh() {
		if (attached) {
			MainCanvas.instance.repaintClip(x, y, width, height);
		}
	}

	public void afterPaint() {
		if (title == null) {
			return;
		}
		Graphics g = MainCanvas.instance.graphics;
		g.setColor(TITLE_COLORS[MainCanvas.instance.mode % TITLE_COLORS.length]);
		g.fillRect(x + 1, y + 1, width - 2, TITLE_HEIGHT - 1);
		g.setColor(0xFFFFFF);
		MainCanvas.enLocale.drawString(g, title, x + 4, y + 2, Graphics.TOP | Graphics.LEFT);
	}

	public void afterPaintDeferred() {
		afterPaint();
	}

	/**
	 * MainCanvas hands every key of the current screen here. The base takes the key first; what it
	 * leaves goes to handleKeyPress.
	 */
	public void onKey(int keyCode) {
		if (!handleKey(keyCode)) {
			handleKeyPress(keyCode);
		}
	}

	public void handleKeyPress(int keyCode) {
	}

	/**
	 * The base's say on a key: the left soft key leaves a leavable screen for the main menu, the
	 * focused control takes its keys, and UP/DOWN/LEFT/RIGHT move the focus. Returns true when the
	 * key was taken.
	 */
	public boolean handleKey(int keyCode) {
		if (keyCode == LEFT_SOFTKEY_CODE && leavable) {
			showMainMenu();
			return true;
		}
		Control control = focusedControl();
		if (control != null && control.handleKey(keyCode)) {
			return true;
		}
		switch (MainCanvas.instance.getGameAction(keyCode)) {
			case Canvas.UP:
			case Canvas.LEFT:
				return moveFocus(-1);
			case Canvas.DOWN:
			case Canvas.RIGHT:
				return moveFocus(1);
			default:
				return false;
		}
	}

	private boolean moveFocus(int step) {
		Control from = focusedControl();
		int start = from == null ? (step > 0 ? -1 : 0) : children.indexOf(from);
		for (int i = start + step; i >= 0 && i < children.size(); i += step) {
			Control control = (Control) children.elementAt(i);
			if (control.focusable) {
				control.focus();
				return true;
			}
		}
		return from != null;
	}

	public final boolean isActionKey(int keyCode) {
		switch (MainCanvas.instance.getGameAction(keyCode)) {
			case Canvas.UP:
			case Canvas.DOWN:
			case Canvas.LEFT:
			case Canvas.RIGHT:
			case Canvas.FIRE:
				return true;
			default:
				return false;
		}
	}

	/** Leaves this screen for the main menu. */
	public void showMainMenu() {
		MainCanvas.instance.mainMenu.show(this, null, "Main Menu");
	}

	/**
	 * Controls and the canvas's poll thread hand their events here.
	 */
	public void handleEvent(Event event) {
		processEvent(event);
	}

	public void processEvent(Event event) {
		filterMessage(event);
		handleMessage(event);
	}

	/** Every message passes here before it is handled; the base logs it. */
	public void filterMessage(Event event) {
		System.out.println(new StringBuffer().append(name).append(" event ").append(event.type).toString());
	}

	public void handleMessage(Event event) {
	}

	/**
	 * Shows this screen and returns once it has been removed. The calling thread may be the key
	 * thread, so keys keep flowing to the current screen meanwhile.
	 */
	public void doModal() {
		MainCanvas canvas = MainCanvas.instance;
		canvas.showScreen(this);
		while (attached) {
			int key = canvas.keyPollEnabled ? canvas.pollKey() : 0;
			AppScreen top;
			if (key != 0 && (top = canvas.currentScreen()) != null) {
				top.onKey(key);
			} else {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
