/*
 * Runs the application's full-screen canvas: it keeps a list of AppScreen layers, paints them,
 * buffers key presses, shows a text prompt and drives startup. The constructor starts three
 * endless background threads that share this canvas. One polls Client.inbox every 50 ms for the
 * focused screen, one repeats held keys and hands buffered keys to the current screen every 20 ms,
 * and one drains pendingMessages to remove or build screens. The post methods only queue Events of
 * type 1111 (remove) or 1234 (show) for that thread. Most methods that touch the layers or the key
 * buffer synchronize on the canvas, and its wait/notifyAll also serves waitKey and promptText.
 */
package unnamed;

import com.misterthumb.tiger.DefaultMIDlet;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.game.GameCanvas;

public final class MainCanvas extends GameCanvas implements CommandListener {

	/**
	 * Shared handle used by the static helpers, repaintAll and promptText; the key thread compares
	 * the current Displayable against it.
	 */
	public static MainCanvas instance;
	public static LocaleStrings enLocale = new LocaleStrings("en");
	public static LocaleStrings compactTheme
			= new LocaleStrings("fffcompact");

	static {
		new LocaleStrings("");
	}

	/**
	 * Static, so each constructed canvas replaces the timer.
	 */
	public static Timer timer;

	/**
	 * Index 0 is painted last and so appears on top; every lookup scans from index 0, so the first
	 * matching layer wins.
	 */
	private Vector layers = new Vector();
	public Graphics graphics;

	private int keyBufferSize = 64; // this must be a power of 2
	/**
	 * Ring buffer: indexes are masked with keyBufferSize - 1, so after slot 63 writing wraps to 0.
	 * Equal indexes mean empty, so if 64 keys arrive unread the write index reaches the read index
	 * again and the buffer reads as empty.
	 */
	private int[] keyBuffer = new int[keyBufferSize];
	private int keyWriteIndex = 0,
			keyReadIndex = 0;
	/**
	 * Key currently held, used by the key thread to repeat it; keyReleased resets it to 0.
	 */
	private int lastKey;
	private long lastKeyTime;
	/**
	 * Digit characters typed so far, matched by consumeTypedDigits.
	 */
	private String typedDigits = "";
	public Vector pendingMessages = new Vector();

	/**
	 * When false the key thread stops draining the buffer, leaving keys to waitKey callers.
	 */
	public boolean keyPollEnabled = true;
	public boolean clearKeysOnRelease = false;
	public int mode = 0;
	public boolean tipsEnabled = true;
	public int tipDelaySeconds = 0;
	public MainMenu mainMenu;
	/**
	 * Set true to stop the event thread from delivering inbox events; it keeps sleeping and
	 * checking.
	 */
	public static boolean skipPolling = false;

	public MainCanvas(boolean suppressKeyEvents) {
		super(suppressKeyEvents);
		timer = new Timer();
		// Taken before the threads start because repaintClip draws through this field.
		graphics = super.getGraphics();
		clearKeys();

		setFullScreenMode(true);
		// Static lock that blocks the '#' and '*' shortcuts in keyPressed unless it is 0.
		keyLockState = 0;

		Thread eventPollThread = new Thread() {

			public final void run() {
				try {
					for (;;) {
						try {
							sleep(50);
						} catch (InterruptedException ignored) {
						}
						if (skipPolling) {
							continue;
						}
						// Events go to the first focused layer, and only when that layer accepts
						// input; otherwise the inbox is not polled at all.
						AppScreen topWindow = findFocusedScreen();
						if (topWindow != null
								&& topWindow.acceptsInput) {
							Event event = Client.inbox.poll(0, 20000);
							if (event != null) {
								System.out.println("+++++++++++++++++++++++++"
										+ topWindow);
								topWindow.handleEvent(event);
							}
						}
					}
				} catch (Exception ex) {
					System.err.println("############################################################");
					ex.printStackTrace();
				}
			}
		};
		eventPollThread.start();

		Thread keyThread = new Thread() {

			public final void run() {
				try {
					long lastPassTime = System.currentTimeMillis();
					for (;;) {
						try {
							sleep(20);
						} catch (InterruptedException ignored) {
							ignored.printStackTrace();
						}
						Displayable current = Display.getDisplay(DefaultMIDlet.midlet).getCurrent();
						// While another Displayable, such as the prompt box, is on the display,
						// keys are neither repeated nor delivered.
						if (current != null && current != instance) {
							continue;
						}

						// a key held longer than 500 ms repeats
						if (System.currentTimeMillis() - lastPassTime > 1) {
							lastPassTime = System.currentTimeMillis();
							// lastKeyTime changes only on a press, so once a key has been held 500
							// ms every later pass (about every 20 ms) appends it again until
							// release. A 600 ms hold adds roughly five extra copies.
							if (lastKey != 0) {
								if (System.currentTimeMillis()
										- lastKeyTime > 500) {
									// keyPressed writes the same buffer from the UI thread, so the
									// write and the mask happen under the canvas lock.
									synchronized (MainCanvas.this) {
										keyBuffer[keyWriteIndex++] = lastKey;
										keyWriteIndex &= keyBufferSize - 1;
									}
								}
							}
						}

						if (keyPollEnabled) {
							int key = pollKey();
							if (key != 0) {
								// Keys go to the layer flagged current, which need not be the
								// focused layer that receives inbox events.
								AppScreen topWindow = currentScreen();
								if (topWindow != null) {
									topWindow.onKey(key);
								}
							}
						}
					}
				} catch (Exception ex) {
					System.err.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
					ex.printStackTrace();
				}
			}
		};
		keyThread.start();

		Thread windowThread = new Thread() {

			public final void run() {
				try {
					for (;;) {
						try {
							sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// 1111: remove a screen
						for (int i = 0; i < pendingMessages.size(); ++i) {
							Event msg =
									(Event) pendingMessages.elementAt(i);
							if (msg.type == 1111) {
								pendingMessages.removeElementAt(i);
								if (msg.data instanceof String) {
									removeScreenByName((String) msg.data);
								} else if (msg.data instanceof AppScreen) {
									removeScreen((AppScreen) msg.data);
								}
							}
						}
						// 1234: show a screen
						for (int i = 0; i < pendingMessages.size(); ++i) {
							Event msg =
									(Event) pendingMessages.elementAt(i);
							if (msg.type != 1234) {
								continue;
							}
							pendingMessages.removeElementAt(i);
							// Collects garbage before a new screen object is created.
							System.gc();

							if (msg.data instanceof String) {
								try {
									// Reflection needs a public no-argument constructor. Its
									// checked exceptions are only printed, but a class that is not
									// an AppScreen throws ClassCastException, which only the outer
									// handler catches, ending this thread.
									Class screenClass = Class.forName((String) msg.data);
									showScreen((AppScreen) screenClass.newInstance());
								} catch (InstantiationException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
								}
							} else if (msg.data instanceof Integer) {
								// A blank screen is shown first, then the target, then the blank
								// is removed; removeScreen then reshows the first visible,
								// resumable layer. An id with no case only flashes the blank
								// screen.
								BlankScreen blankScreen = new BlankScreen();
								showScreen(blankScreen);
								switch (((Integer) msg.data).intValue()) {
									case 1:
										showScreen(new HomeScreen());
										break;
									case 2:
										showScreen(new SlotMachineScreen());
										break;
									case 3:
										showScreen(new RouletteScreen());
										break;
									case 4:
										showScreen(new RouletteScreen());
										break;
									case 19:
										// autoSignIn shows modal dialogs, so this thread blocks
										// here and no other queued message is handled until it
										// returns.
										autoSignIn();
										if (Account.getUsername() != "") {
											showScreen(new AccountsScreen());
										} else {
											showScreen(new MainMenuWindow());
										}
										break;
									case 10001:
										showScreen(new OptionsWindow());
										break;
									case 10002:
										showScreen(new LobbyWindow());
										break;
									case 10003:
										showScreen(new UserInfoEditWindow());
										break;
									case 10005:
										showScreen(new MainMenuWindow());
										break;
									case 10006:
										showScreen(new RegisterScreen());
										break;
									case 10007:
										showScreen(new ChatScreen());
										break;
									case 10008:
										showScreen(new AddContactScreen());
										break;
									case 10009:
										showScreen(new BlankScreen());
										break;
									case 10010:
										showScreen(new SignInWindow());
										break;
									case 10012:
										showScreen(new MainMenu());
										break;
									case 10013:
										showScreen(new AccountSetupScreen());
										break;
									case 10018:
										showScreen(new ScreenOne());
										break;
									default:
										break;
								}
								removeScreen(blankScreen);
							} else if (msg.data instanceof ScreenRequest) {
								int mode;
								AppScreen screen;
								BlankScreen blankScreen = new BlankScreen();
								showScreen(blankScreen);
								switch (((ScreenRequest) msg.data).kind) {
									case 1:
										mode = ((Integer) ((ScreenRequest) msg.data).argument).intValue();
										// Only kind 1 with an Integer argument of 0 or 2 builds a
										// screen; any other argument leaves just the blank screen,
										// which is then removed.
										if (mode == 0) {
											screen = new ScreenOne();
										} else if (mode == 2) {
											screen = new HomeScreen();
										} else {
											break;
										}
										showScreen(screen);
										break;
									default:
										break;
								}
								// The blank screen is removed again here, as for requests keyed
								// by Integer.
								removeScreen(blankScreen);
							}
						}
					}
				} catch (Exception ex) {
					System.err.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
					ex.printStackTrace();
				}
			}
		};
		windowThread.start();

		// promptBox is a field initializer, so it already exists when the constructor body runs.
		promptBox.addCommand(okCommand);
		promptBox.addCommand(cancelCommand);
		promptBox.setCommandListener(this);
	}

	public final void startup() {
		graphics.setColor(7518);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		// Centres the splash image on the screen filled with the background colour, then holds it
		// for one second.
		Image splash = ImageLoader.load("/img/00000/1.png");
		graphics.drawImage(splash,
				(getWidth() - splash.getWidth()) / 2,
				(getHeight() - splash.getHeight()) / 2,
				0);
		flushGraphics();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		System.out.println("_______");
		RecordStore.open();
		RecordStore.close();
		System.out.println("_______");
		// Settings come from RecordStore by record number with a default: 1 is the mode, 6 sound,
		// 16 tips, 17 the tip delay (default 3).
		mode = RecordStore.getInt(1, 0);

		MidiPlayer.enabled = RecordStore.getBoolean(6, true);

		tipsEnabled = RecordStore.getBoolean(16, true);

		tipDelaySeconds = RecordStore.getInt(17, 3);

		mainMenu = new MainMenu();
		mainMenu.initialize();

		// setting 12 skips the network check
		boolean connected = false;
		// If record 12 is false the network check runs and a result of 0 counts as connected; if
		// it is true, connected is simply true.
		if (!RecordStore.getBoolean(12, false)) {
			connected = (new NetworkCheck().check() == 0);
		} else {
			connected = RecordStore.getBoolean(12, false);
		}

		if (connected) {
			if (!Client.instance.connected) {
				// Full-screen mode is turned off while the connecting dialog is up and restored
				// after the attempt.
				setFullScreenMode(false);
				showScreen(new Dialog(null, "Connecting", -1, -1, -1, -1,
						"Connecting...", null, 0));
				int connectResult = ServerApi.tryConnect(-1, (short) 1);
				removeScreenByName("Connecting");

				setFullScreenMode(true);
				if (connectResult == 0) {

					int versionCheckResult = processServerMessage();
					// Type 255 means processServerMessage has already shown the message and exited
					// the MIDlet.
					if (versionCheckResult == 255) {
						return;
					}

					// setting 8 holds the auto sign-in flag, 2 and 3 the credentials
					byte[] b = RecordStore.getBytes(8);
					// A missing or empty record 8 is written back as a single 0 byte, so b[0] can
					// be read and auto sign-in starts off.
					if ((b == null) || (b.length < 1)) {
						RecordStore.putBytes(8, b = new byte[] {
							0
						});

					}
					boolean autoSignIn = (b[0] == 1);

					String username = "", password = "";
					if ((b = RecordStore.getBytes(2)) != null) {
						username = new String(b);
					}
					if ((b = RecordStore.getBytes(3)) != null) {
						password = new String(b);
					}

					// Without a stored username the user is asked whether they already have an
					// account: answer 0 queues screen 10010, answer 1 queues 10006.
					if (username == "") {
						int result =
								new Dialog(null, "", -1, -1, -1, -1,
								"To use MT Messenger:\n\n1) Register a screen name in Orbit.\n2) Enter your MSN YAHOO AOL account information\n3) Sign In your IM.\n4) You are online!\n\nDo you already have an Orbit account?",
								new String[]{
							"Yes",
							"No",},
								1).show();

						switch (result) {
							case 0:
								postScreenId(10010);
								break;
							case 1:
								postScreenId(10006);
								break;
							default:
								break;
						}
					} else if (!autoSignIn) {
						postScreenId(10010);
					} else {
						showScreen(new Dialog(null, "signing", -1, -1, -1, -1,
								"Signing in...",
								null, 0));
						int result = ServerApi.sendCredentials(username, password);
						removeScreenByName("signing");

						// Every failure writes 0 to record 8, so the next start does not try to
						// sign in automatically; success goes through chooseStartScreen.
						switch (result) {
							case -1:
								RecordStore.putBytes(8, new byte[] {0});
								new Dialog(null, "", "Time out").show();
								break;
							case 0:
								Session.cleanup();
								chooseStartScreen();
								break;
							case 1:
								RecordStore.putBytes(8, new byte[] {0});
								new Dialog(null, "", "Login Failed").show();
								break;
							default:
								RecordStore.putBytes(8, new byte[] {0});
								new Dialog(null, "", "Unknow error").show();
								return;
						}
					}
				} else {
					new Dialog(null, "", "Connect Fail").show();
					postScreenId(10005);

				}
			} else {
				showScreen(new LobbyWindow());
			}
		} else {
			postScreenId(10005);
		}
	}

	/**
	 * Despite its name, this and postScreen queue a removal (type 1111), by name or by object.
	 */
	public final void postScreenName(String screenName) {
		pendingMessages.addElement(new Event(1111,
				screenName));
	}

	public final void postScreen(AppScreen screen) {
		pendingMessages.addElement(new Event(1111, screen));
	}

	/**
	 * Queues a show request (type 1234); the window thread maps the id to a screen class.
	 */
	public final void postScreenId(int screenID) {
		pendingMessages.addElement(new Event(1234,
				new Integer(screenID)));
	}

	public final void postScreenRequest(ScreenRequest request) {
		pendingMessages.addElement(new Event(1234, request));
	}

	/**
	 * Record 15 holds the preferred start screen, default 19. If it is 19 and none of accounts 1,
	 * 2 and 3 is connected, setup screen 10013 is queued instead; for example, with no account
	 * connected 19 becomes 10013.
	 */
	public final void chooseStartScreen() {
		int screenId =
				RecordStore.getInt(15,
				19);

		if (screenId == 19) {
			if (!Account.isConnected(1)
					&& !Account.isConnected(2)
					&& !Account.isConnected(3)) {
				screenId = 10013;
			} else {
				screenId = 19;
			}

		}
		postScreenId(screenId);

	}

	public final Graphics getGraphics() {
		return graphics;
	}

	/**
	 * position must lie between 0 and the current layer count, as Vector.insertElementAt requires.
	 */
	public final synchronized void insertScreen(AppScreen screen,
			int position) {
		layers.insertElementAt(screen, position);
	}

	private synchronized AppScreen screenAt(int position) {
		return (AppScreen) layers.elementAt(position);
	}

	public final synchronized AppScreen findScreen(String name) {
		for (int i = 0; i < layers.size(); i++) {
			if (((AppScreen) layers.elementAt(i)).name.equals(name)) {
				return (AppScreen) layers.elementAt(i);
			}
		}

		return null;
	}

	public final synchronized AppScreen findFocusedScreen() {
		for (int i = 0; i < layers.size(); i++) {
			if (((AppScreen) layers.elementAt(i)).focused) {
				return (AppScreen) layers.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * Bounds are copied first so the freed area can be repainted after the screen is released.
	 * Clearing keys keeps stale presses from reaching the next screen, and notifyAll wakes waitKey
	 * and promptText waiters, which test their own conditions and wait again if unchanged.
	 */
	private synchronized void removeScreen(AppScreen screen) {
		int x, y, width, height;
		x = screen.x;
		y = screen.y;
		width = screen.width;
		height = screen.height;
		screen.onHide();
		clearKeys();
		notifyAll();
		for (int i = 0; i < screen.children.size(); i++) {
			((Control) screen.children.elementAt(i)).dispose();
		}
		screen.onDestroy();
		screen.attached = false;
		screen.release();
		layers.removeElement(screen);

		// Whatever layer now qualifies is shown before the old area is repainted, so the repaint
		// draws it.
		showNextVisibleScreen();

		repaintClip(x, y, width, height);
	}

	public final synchronized void removeScreenByName(String name) {
		AppScreen screen;
		if ((screen = findScreen(name)) != null) {
			removeScreen(screen);
		}
	}

	/**
	 * Adds nothing to the layer list: it hides the current screen, calls onShow, marks the new one
	 * visible and repaints its rectangle. Showing the screen already current does nothing; passing
	 * null only hides the current one.
	 */
	public final synchronized void showScreen(AppScreen screen) {
		AppScreen topWindow = currentScreen();
		if (screen != null && topWindow != null && screen.equals(topWindow)) {
			return;
		}

		if (topWindow != null) {
			topWindow.onHide();
		}
		if (screen == null) {
			return;
		}
		screen.onShow();
		screen.visible = true;

		repaintClip(screen.x, screen.y, screen.width, screen.height);
	}

	public final synchronized AppScreen currentScreen() {
		for (int i = 0; i < layers.size(); ++i) {
			if (((AppScreen) layers.elementAt(i)).current) {
				return (AppScreen) layers.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * Reshows the first layer from index 0 that is both visible and resumable; if none qualifies,
	 * nothing is shown.
	 */
	private synchronized void showNextVisibleScreen() {
		for (int i = 0; i < layers.size(); ++i) {
			AppScreen screen;
			if ((screen = screenAt(i)).visible && screen.resumable) {
				showScreen(screen);
				break;
			}
		}
	}

	public final synchronized void repaintRegion(Rect rect) {
		repaintClip(rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * The clip limits all drawing to the given rectangle, which is cleared to black before layers
	 * are painted from the last index to index 0. Deferred layers are held back and painted after
	 * all the others.
	 */
	public final synchronized void repaintClip(int x, int y, int width,
			int height) {
		Vector deferred = new Vector();
		graphics.setClip(x, y, width, height);

		graphics.setColor(0);
		graphics.fillRect(0, 0, getWidth(), getHeight());

		for (int i = layers.size() - 1; i >= 0; --i) {
			AppScreen window;
			if (!(window = screenAt(i)).visible) {
				continue;
			}
			if (!window.deferred) {
				// A fill or border colour of -1 means none; the box is drawn when either is set.
				if (window.fillColor != -1
						|| window.borderColor != -1) {
					graphics.setColor(window.fillColor);
					graphics.fillRect(window.x, window.y,
							window.width, window.height);
					graphics.setColor(window.borderColor);
					graphics.drawRect(window.x, window.y,
							window.width - 1, window.height - 1);
				}
				window.paint(graphics, window.x, window.y);
				for (int j = 0; j < window.children.size(); j++) {
					((Control) window.children.elementAt(j)).paint();
				}
				window.afterPaint();
			} else {
				deferred.addElement(window);
			}
		}
		// deferred screens are painted last, with their focused child on top
		for (int i = 0; i < deferred.size(); ++i) {
			AppScreen window;
			if ((window = (AppScreen) deferred.elementAt(i)).fillColor != -1
					|| window.borderColor != -1) {
				graphics.setColor(window.fillColor);
				graphics.fillRect(window.x, window.y,
						window.width, window.height);
				graphics.setColor(window.borderColor);
				graphics.drawRect(window.x, window.y,
						window.width - 1, window.height - 1);
			}
			window.paint(graphics, window.x, window.y);
			Control focusedChild = null;
			for (int j = 0; j < window.children.size(); ++j) {
				Control child;
				if ((child = (Control) window.children.elementAt(j)).focused) {
					focusedChild = child;
				} else {
					child.paint();
				}
			}
			if (focusedChild != null) {
				focusedChild.paint();
			}
			window.afterPaintDeferred();
		}
		flushGraphics();
	}

	/**
	 * Repaints the whole canvas by clipping to its full size.
	 */
	public final void repaintAll() {
		repaintClip(0, 0, instance.getWidth(), instance.getHeight());
	}

	public final synchronized void keyPressed(int keycode) {
		// Every press collects garbage and logs free memory before the key is buffered.
		System.gc();
		System.out.println("free: " + MemoryMonitor.freeMemory());
		lastKey = keycode;
		lastKeyTime = System.currentTimeMillis();
		keyBuffer[keyWriteIndex++] = keycode;
		keyWriteIndex &= keyBufferSize - 1;
		// Wakes a thread blocked in waitKey.
		notifyAll();

		// Keycode 35 is '#'. It opens screen 10001 unless the current screen is named
		// "MtMessenger" or keyLockState is not 0. With no current screen, as during the splash,
		// it opens nothing.
		if (keycode == KEY_POUND
				&& keyLockState == 0
				&& currentScreen() != null
				&& !currentScreen().name.equals(
				"MtMessenger")) {
			for (int i = 0; i < layers.size(); i++) {
				System.out.println(((AppScreen) layers.elementAt(i)).name);
			}
			postScreenId(10001);
		}
		// '*' toggles sound and the main menu's sound setting, but only once mainMenu exists.
		if (keycode == '*'
				&& keyLockState == 0) {
			if (mainMenu != null) {
				if (MidiPlayer.enabled) {
					MidiPlayer.enabled = false;
					mainMenu.setSoundEnabled(false);
				} else {
					MidiPlayer.enabled = true;
					mainMenu.setSoundEnabled(true);
				}
			}
		}

		// The reset happens before appending, so typedDigits holds at most 65 characters.
		if (typedDigits.length() > 64) {
			typedDigits = "";
		}

		// MIDP gives the digit keys the character codes '0' to '9', so the cast appends the digit
		// itself.
		if (keycode >= KEY_NUM0 && keycode <= KEY_NUM9) {
			typedDigits += (char) keycode;
		}
	}

	public final void keyReleased(int keycode) {
		// Ends the repeat in the key thread.
		lastKey = 0;
		if (clearKeysOnRelease) {
			clearKeys();
		}
	}

	/**
	 * Returns 0 when the buffer is empty; callers treat 0 as no key.
	 */
	public final synchronized int pollKey() {
		int key;
		if (keyWriteIndex != keyReadIndex) {
			key = keyBuffer[keyReadIndex++];
			keyReadIndex &= keyBufferSize - 1;
		} else {
			key = 0;
		}
		return key;
	}

	/**
	 * Blocks until a key is buffered, relying on notifyAll from keyPressed. With keyPollEnabled
	 * true it competes with the key thread for the same keys.
	 */
	public final synchronized int waitKey() {
		while (keyWriteIndex == keyReadIndex) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (keyWriteIndex == keyReadIndex) {
			return 0;
		}
		int keycode = keyBuffer[keyReadIndex++];
		keyReadIndex &= keyBufferSize - 1;
		return keycode;
	}

	/**
	 * Zeroes the entries but leaves both indexes, so keys still between them later read as 0 and
	 * are skipped as no key.
	 */
	private synchronized void clearKeys() {
		for (int i = 0; i < keyBuffer.length; ++i) {
			keyBuffer[i] = 0;
		}
		lastKey = 0;
		lastKeyTime = 0;
	}

	/**
	 * Same connect sequence as startup, but a success only handles the server message and nothing
	 * is queued afterwards.
	 */
	public final void connectToServer() {
		if (!Client.instance.connected) {
			setFullScreenMode(false);
			showScreen(new Dialog(null, "Connecting", -1, -1, -1, -1,
					"Connecting...", null, 0));
			int connectResult = ServerApi.tryConnect(-1,
					(short) 1);
			removeScreenByName("Connecting");

			setFullScreenMode(true);
			if (connectResult == 0) {
				processServerMessage();
			} else {
				new Dialog(null, "",
						"Connect Fail").show();
			}
		}
	}

	/**
	 * True when key appears anywhere in the digits typed so far; for typedDigits "12345" and key
	 * "234" it returns true and clears both the digits and the key buffer.
	 */
	public final synchronized boolean consumeTypedDigits(String key) {
		if (typedDigits.indexOf(key) >= 0) {
			clearKeys();
			typedDigits = "";
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Asks only while disconnected; answer 0 ("Yes") connects.
	 */
	private static void askConnect() {
		if (Client.instance.connected) {
			return;
		}
		if (new Dialog(null,
				"connect to server",
				-1, -1, -1, -1,
				"Do you want to connect to server?",
				new String[]{
			"Yes",
			"No"
		},
				0).show() == 0) {
			instance.connectToServer();
		}
	}

	/**
	 * Stops if still disconnected or a username is already set. Otherwise it collects credentials
	 * in a modal screen, signs in, and on success loads, stores and saves the user info.
	 */
	public static void autoSignIn() {
		askConnect();
		if (!Client.instance.connected) {
			return;
		}
		if (Account.getUsername() != "") {
			return;
		}
		CredentialsScreen credScreen = new CredentialsScreen();
		credScreen.doModal();
		String username = credScreen.username;
		String password = credScreen.password;
		if (username == "" || password == "") {
			return;
		}
		instance.showScreen(new Dialog(null, "signing", -1, -1, -1, -1,
				"Signing in...",
				null, 0));
		int result = ServerApi.sendCredentials(username, password);
		instance.removeScreenByName("signing");

		switch (result) {
			case -1:
				RecordStore.putBytes(8, new byte[] {0});
				new Dialog(null, "", "Time out").show();
				break;
			case 0:
				instance.showScreen(new Dialog(null, "LoadingUserInfo", -1, -1, -1, -1,
						"Loading user info...", null, 0));

				UserInfo info = ServerApi.fetchUserInfo();
				instance.removeScreenByName("LoadingUserInfo");
				if (info != null) {
					Account.setUserInfo(info);
					Account.save();
				} else {
					new Toast(10, 10, -1, -1, "Time out!", 1000);
				}
				break;
			case 1:
				RecordStore.putBytes(8, new byte[] {0});
				new Dialog(null, "", "Login Failed").show();
				break;
			default:
				RecordStore.putBytes(8, new byte[] {0});
				new Dialog(null, "", "Unknow error").show();
				break;
		}
	}

	/**
	 * One box reused by every promptText call, limited to 300 characters.
	 */
	private TextBox promptBox
			= new TextBox("Please enter your username",
					"user@mail.example",
					300,
					0);

	private static final Command cancelCommand
			= new Command("Cancel", Command.CANCEL, 0);
	private static final Command okCommand
			= new Command("OK", Command.OK, 0);

	private String textResult;
	private boolean prompting;

	private static int keyLockState = 0;

	public final synchronized String promptText(String caption,
			String initial,
			int constraints) {
		// Clears keys so presses made before the prompt are not handled after it.
		instance.clearKeys();
		try {
			// A rejected constraints value is only logged, and the prompt still opens.
			promptBox.setConstraints(constraints);
		} catch (RuntimeException e) {
			System.out.println("setConstraints error!");
		}
		promptBox.setTitle(caption);
		promptBox.setString(initial);
		Display.getDisplay(DefaultMIDlet.midlet).setCurrent(promptBox);
		// wait() releases this monitor, so the synchronized commandAction can run, end the prompt
		// and notify. Other notifications of this monitor (keys, removed screens) wait again.
		// textResult is null after Cancel and the box text after OK.
		try {
			for (prompting = true; prompting;) {
				wait();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return textResult;
	}

	/**
	 * Ends a pending promptText; commands other than OK and Cancel are ignored and leave the
	 * prompt open.
	 */
	public final synchronized void commandAction(Command command,
			Displayable displayable) {
		if (command == cancelCommand) {
			textResult = null;
		} else if (command == okCommand) {
			textResult = promptBox.getString();
		} else {
			return;
		}

		// The canvas is made current again before waking the prompt, so showNotify restores
		// full-screen mode.
		Display.getDisplay(DefaultMIDlet.midlet).setCurrent(instance);
		prompting = false;
		notifyAll();
	}

	/**
	 * Stores the mode, then calls onModeChanged on every layer from the last index to index 0.
	 */
	public final synchronized void setMode(int newMode) {
		mode = newMode;
		for (int i = layers.size() - 1; i >= 0; --i) {
			screenAt(i).onModeChanged();
		}
	}

	/**
	 * Reads a version reply: byte 0 is the unsigned type, byte 1 a timeout in seconds, the rest
	 * the message text. Bytes {0, 3, ...} give a toast shown for 3000 ms. Type 1 shows a dialog,
	 * 255 shows it and exits. The type is returned, or -1 when there is no reply.
	 */
	private static int processServerMessage() {
		byte[] msg;
		if ((msg = ServerApi.fetchVersion()) != null) {
			int type = msg[0] & 0xff;
			int timeout = msg[1];
			String message = new String(msg, 2, msg.length - 2);

			if (type == 0) {
				new Toast(-1, -1, -1, -1,
						message, timeout * 1000);
			} else if (type == 1) {
				new Dialog(null, "", message).show();
			} else if (type == 255) {

				new Dialog(null, "", message).show();
				DefaultMIDlet.midlet.exit();
			}
			return type;
		} else {
			new Dialog(null, "",
					"Cannot communicate with server!").show();
		}
		return -1;
	}

	/**
	 * The emulator gives the canvas a new off-screen buffer whenever the mode changes, so the one
	 * Graphics is taken again from the new buffer.
	 */
	public final void setFullScreenMode(boolean mode) {
		super.setFullScreenMode(mode);
		graphics = super.getGraphics();
	}

	/**
	 * Restores full-screen mode, and with it a fresh Graphics, each time the canvas is shown
	 * again.
	 */
	public final void showNotify() {
		setFullScreenMode(true);
	}
}
