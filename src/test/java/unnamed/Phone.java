package unnamed;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import com.misterthumb.tiger.DefaultMIDlet;

/**
 * The test phone: the stand-in game server and MicroEmulator (headless, memory RMS) running the
 * real MIDlet with the system class loader, so that tests share the MIDlet's statics. Each test class runs in a JVM of its own (see the pom), so each gets a new
 * phone and a new stand-in.
 */
public final class Phone {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
			SOFT_RIGHT = -7, POUND = 35, STAR = 42;

	private static boolean booted = false;
	private static Process server;
	private static PrintWriter serverInput;
	private static final StringBuffer serverLog = new StringBuffer();

	/** Starts the stand-in on the first port of PortList and the MIDlet on the phone. */
	public static void boot() throws Exception {
		boot(true);
	}

	public static synchronized void boot(boolean withServer) throws Exception {
		if (withServer && server == null) {
			startServer();
		}
		if (booted) {
			return;
		}
		booted = true;
		String jad = buildJad();
		org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
				"com.misterthumb.tiger.DefaultMIDlet", "--propertiesjad", jad});
		for (int i = 0; i < 200 && MainCanvas.instance == null; i++) {
			Thread.sleep(50);
		}
		if (MainCanvas.instance == null) {
			fail("the MIDlet did not start");
		}
	}

	private static void startServer() throws Exception {
		ProcessBuilder builder = new ProcessBuilder("python3", "-u", "stubs/game_server.py", "--port",
				String.valueOf(PortList.ports[0]));
		builder.redirectErrorStream(true);
		server = builder.start();
		serverInput = new PrintWriter(server.getOutputStream(), true);
		final BufferedReader output = new BufferedReader(new InputStreamReader(server.getInputStream()));
		Thread reader = new Thread() {
			public void run() {
				try {
					for (String line; (line = output.readLine()) != null;) {
						synchronized (serverLog) {
							serverLog.append(line).append('\n');
						}
					}
				} catch (Exception e) {
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				server.destroy();
			}
		});
		// the stand-in says so once it listens; a stand-in of another run on the port makes it fail
		for (int i = 0; i < 100 && server.isAlive(); i++) {
			if (serverLog().indexOf("stand-in on") >= 0) {
				return;
			}
			Thread.sleep(50);
		}
		fail("the stand-in did not start: " + serverLog());
	}

	/** Stops the stand-in, for the jobs that run without a server. */
	public static void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			server.waitFor();
		}
	}

	/** A console line for the stand-in, such as "invite". */
	public static void server(String command) {
		serverInput.println(command);
	}

	public static String serverLog() {
		synchronized (serverLog) {
			return serverLog.toString();
		}
	}

	/** Writes the JAD that gives the MIDlet its application properties. */
	private static String buildJad() throws Exception {
		File jad = new File("target/phone.jad");
		PrintWriter writer = new PrintWriter(new FileWriter(jad));
		writer.println("MIDlet-1: MT Shell,/img/00000/1.png,com.misterthumb.tiger.DefaultMIDlet");
		writer.println("MIDlet-Name: MT Shell");
		writer.println("MIDlet-Vendor: Pocketsoft");
		writer.println("MIDlet-Version: 1.0.0");
		writer.println("MicroEdition-Profile: MIDP-2.0");
		writer.println("MicroEdition-Configuration: CLDC-1.1");
		writer.println("Host-Name: localhost");
		writer.close();
		return jad.getPath();
	}

	/**
	 * Presses and releases a key, then gives the program time to take it. A toast's removal on
	 * its timer empties the key queue, so a key is pressed only when no toast is up.
	 */
	public static void press(int keyCode) throws InterruptedException {
		for (int i = 0; i < 100 && MainCanvas.instance.findScreen("Toast") != null; i++) {
			Thread.sleep(50);
		}
		MainCanvas.instance.keyPressed(keyCode);
		MainCanvas.instance.keyReleased(keyCode);
		Thread.sleep(150);
	}

	public static void press(int keyCode, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			press(keyCode);
		}
	}

	/** Waits for a screen of that name to be on the canvas. */
	public static AppScreen waitFor(String name) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			AppScreen screen = MainCanvas.instance.findScreen(name);
			if (screen != null) {
				Thread.sleep(100);
				return screen;
			}
			Thread.sleep(50);
		}
		fail("no screen " + name + "; current: " + describeCurrent());
		return null;
	}

	/** Waits for the current screen to be of that class. */
	public static AppScreen waitForCurrent(Class type) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			AppScreen screen = MainCanvas.instance.currentScreen();
			if (type.isInstance(screen)) {
				Thread.sleep(100);
				return screen;
			}
			Thread.sleep(50);
		}
		fail("no current " + type.getName() + "; current: " + describeCurrent());
		return null;
	}

	/** Waits for a dialog with buttons to be waiting for keys, and returns its text. */
	public static String waitDialog() throws Exception {
		Dialog dialog = (Dialog) waitForCurrent(Dialog.class);
		return dialogText(dialog);
	}

	/** Answers the current dialog: moves right from the default button, then FIRE. */
	public static String answer(int moves) throws Exception {
		String text = waitDialog();
		press(moves < 0 ? LEFT : RIGHT, Math.abs(moves));
		press(FIRE);
		return text;
	}

	public static String dialogText(Dialog dialog) throws Exception {
		Field field = Dialog.class.getDeclaredField("lines");
		field.setAccessible(true);
		Vector lines = (Vector) field.get(dialog);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			text.append(i > 0 ? " " : "").append(lines.elementAt(i));
		}
		return text.toString();
	}

	private static String describeCurrent() {
		AppScreen screen = MainCanvas.instance.currentScreen();
		try {
			return "poll=" + MainCanvas.instance.keyPollEnabled + " " + (screen == null ? "none" : screen instanceof Dialog ? "Dialog: " + dialogText((Dialog) screen)
					: screen.getClass().getName() + " " + screen.name);
		} catch (Exception e) {
			return screen.name;
		}
	}

	/** Answers the canvas's text prompt with OK and the text. */
	public static void type(String text) throws Exception {
		Display display = Display.getDisplay(DefaultMIDlet.midlet);
		for (int i = 0; i < 200 && !(display.getCurrent() instanceof TextBox); i++) {
			Thread.sleep(50);
		}
		Displayable box = display.getCurrent();
		if (!(box instanceof TextBox)) {
			fail("no text prompt");
		}
		((TextBox) box).setString(text);
		Field ok = MainCanvas.class.getDeclaredField("okCommand");
		ok.setAccessible(true);
		MainCanvas.instance.commandAction((Command) ok.get(null), box);
		Thread.sleep(150);
	}

	/** Focuses the control (FIRE presses it) and presses FIRE. */
	public static void fire(Control control) throws InterruptedException {
		control.focus();
		press(FIRE);
	}

	/** A private field of the program, read as a test reads it. */
	public static Object field(Object owner, String name) throws Exception {
		for (Class type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Waits until the condition holds, or fails with the message. */
	public static void until(String message, Condition condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			if (condition.holds()) {
				return;
			}
			Thread.sleep(50);
		}
		fail(message + "; current: " + describeCurrent());
	}

	public interface Condition {
		boolean holds() throws Exception;
	}
}
