package com.misterthumb.tiger;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Client;
import unnamed.MainCanvas;

/**
 * The start class: it creates the canvas, makes it current and runs the start-up flow on a thread
 * of its own, so the UI thread stays free for key events and the text prompt.
 */
public class DefaultMIDlet extends MIDlet {

	public static DefaultMIDlet midlet;

	/** The right soft key's code on the emulator's default device. */
	public static final int RIGHT_SOFTKEY_CODE = -7;

	public DefaultMIDlet() {
		midlet = this;
	}

	protected void startApp() {
		if (MainCanvas.instance != null) {
			Display.getDisplay(this).setCurrent(MainCanvas.instance);
			return;
		}
		// The Display exists before the canvas's key thread asks for it.
		Display display = Display.getDisplay(this);
		MainCanvas.instance = new MainCanvas(false);
		display.setCurrent(MainCanvas.instance);
		new Thread() {
			public void run() {
				MainCanvas.instance.startup();
			}
		}.start();
	}

	protected void pauseApp() {
	}

	/** The server sees the connection end, as on a phone when the program ends. */
	protected void destroyApp(boolean unconditional) {
		Client.instance.close();
	}

	public void exit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
