package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The windows against the stand-in, run by keys as a new user runs them, one phone for the
 * whole class: register at the first run, sign in, edit the profile, change the password, sign
 * out and in again, the Test Account, the messenger entry while signed out, the main menu's
 * other items, the options. Each step starts where the one before it ended.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WindowsTest {

	/** Waits for the dialog that starts with the text and answers it (moves from the default). */
	static void answer(final String text, int moves) throws Exception {
		Phone.until("a dialog " + text, new Phone.Condition() {
			public boolean holds() throws Exception {
				AppScreen screen = MainCanvas.instance.currentScreen();
				return screen instanceof Dialog && Phone.dialogText((Dialog) screen).startsWith(text);
			}
		});
		Phone.answer(moves);
	}

	static void enter(Object window, String field, String text) throws Exception {
		Phone.fire((Control) Phone.field(window, field));
		Phone.type(text);
	}

	static void push(Object window, String button) throws Exception {
		Phone.fire((Control) Phone.field(window, button));
	}

	/** Chooses the main menu's item by keys, from where its cursor is. */
	static void menu(int item) throws Exception {
		int from = ((Integer) Phone.field(Phone.waitForCurrent(MainMenuWindow.class), "cursorPos")).intValue();
		Phone.press(item < from ? Phone.UP : Phone.DOWN, Math.abs(item - from));
		Phone.press(Phone.FIRE);
	}

	/** A plain screen of the other parts: its Main Menu button is focused, FIRE goes back. */
	static void backFrom(Class screen) throws Exception {
		Phone.waitForCurrent(screen);
		Phone.press(Phone.FIRE);
		Phone.waitForCurrent(MainMenuWindow.class);
	}

	/** Signs out from the main menu, answering YES, and returns the sign-in window it opens. */
	static SignInWindow signOut() throws Exception {
		menu(1);
		answer("Do you want to sign out?", -1);
		return (SignInWindow) Phone.waitForCurrent(SignInWindow.class);
	}

	/** The sign-in window's Test Account with a screen name, typed and confirmed by keys. */
	static void testAccount(SignInWindow signIn, String screenName) throws Exception {
		push(signIn, "testAccountButton");
		Phone.waitForCurrent(TextPromptWindow.class);
		Phone.press(Phone.FIRE);
		Phone.type(screenName);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
	}

	static String record(int id) {
		byte[] b = RecordStore.getBytes(id);
		return b == null ? null : new String(b);
	}

	@Test
	public void a_firstRunRegistrationSendsTheProfileAndRefusesATakenName() throws Exception {
		Phone.boot();
		Phone.answer(0);
		answer("To use MT Messenger", 0);
		RegisterScreen register = (RegisterScreen) Phone.waitForCurrent(RegisterScreen.class);
		enter(register, "usernameField", "alice");
		enter(register, "passwordField", "secret1");
		enter(register, "ageField", "30");
		Phone.fire((Control) Phone.field(register, "countryList"));
		Phone.press(Phone.DOWN, 2);
		Phone.press(Phone.FIRE);
		enter(register, "emailField", "al@example.org");
		enter(register, "nickNameField", "Al");
		push(register, "okButton");
		answer("Your account has been created", 0);
		SignInWindow signIn = (SignInWindow) Phone.waitForCurrent(SignInWindow.class);

		// Sign Up opens the registration over the sign-in window; a taken name is refused and
		// Cancel goes back to that same window
		push(signIn, "signUpButton");
		register = (RegisterScreen) Phone.waitForCurrent(RegisterScreen.class);
		enter(register, "usernameField", "alice");
		enter(register, "passwordField", "other");
		push(register, "okButton");
		answer("Username has been used", 0);
		Phone.waitForCurrent(RegisterScreen.class);
		push(register, "cancelButton");
		assertSame(signIn, Phone.waitForCurrent(SignInWindow.class));
		assertNull(MainCanvas.instance.findScreen("WinRegister"));
	}

	@Test
	public void b_signInRefusesShortOrWrongThenSignsInKeepsItAndOpensTheStartScreen() throws Exception {
		SignInWindow signIn = (SignInWindow) Phone.waitForCurrent(SignInWindow.class);
		enter(signIn, "usernameField", "ali");
		enter(signIn, "passwordField", "secret1");
		push(signIn, "signInButton");
		answer("Username or password is too short!", 0);
		enter(signIn, "usernameField", "alice");
		enter(signIn, "passwordField", "wrong1");
		push(signIn, "signInButton");
		answer("Login Failed", 0);
		assertEquals("", Account.getUsername());

		// Enter in the name moves to the password, and from there to Sign In
		enter(signIn, "usernameField", "alice");
		assertTrue(((Control) Phone.field(signIn, "passwordField")).focused);
		Phone.press(Phone.FIRE);
		Phone.type("secret1");
		assertTrue(((Control) Phone.field(signIn, "signInButton")).focused);
		Phone.fire((Control) Phone.field(signIn, "keepSignedInCheck"));
		push(signIn, "signInButton");
		// start screen 19 without an IM signed in is the account setup (10013)
		backFrom(AccountSetupScreen.class);
		assertEquals("alice", Account.getUsername());
		assertEquals("alice", record(2));
		assertEquals("secret1", record(3));
		assertEquals(1, RecordStore.getBytes(8)[0]);
		assertNull(MainCanvas.instance.findScreen("SignInWindow"));
	}

	@Test
	public void c_profileComesBackEditedRefusingAnEmptyPasswordAndSendingABadAgeAs0() throws Exception {
		menu(4);
		UserInfoEditWindow edit = (UserInfoEditWindow) Phone.waitForCurrent(UserInfoEditWindow.class);
		assertEquals("alice", edit.usernameField.getText());
		assertEquals("Al", edit.nickNameField.getText().trim());
		assertEquals("30", edit.ageField.getText());
		assertEquals(2, edit.countryList.selectedIndex);
		assertEquals("al@example.org", edit.emailField.getText().trim());
		Phone.fire(edit.okButton);
		answer("Please enter your password!", 0);
		enter(edit, "passwordField", "secret1");
		enter(edit, "nickNameField", "Ally");
		enter(edit, "ageField", "");
		Phone.fire(edit.okButton);

		menu(4);
		edit = (UserInfoEditWindow) Phone.waitForCurrent(UserInfoEditWindow.class);
		assertEquals("Ally", edit.nickNameField.getText().trim());
		assertEquals("0", edit.ageField.getText());
		Phone.fire(edit.cancelButton);
		Phone.waitForCurrent(MainMenuWindow.class);
	}

	@Test
	public void d_changePasswordRefusesMismatchedAndSameThenStoresTheNew() throws Exception {
		String[][] tries = {{"secret1", "newpass1", "newpass2", "new password reentered is different"},
			{"secret1", "secret1", "secret1", "New password is same as the old one!"},
			{"wrong1", "newpass1", "newpass1", "Change password failed!"},
			{"secret1", "newpass1", "newpass1", "Your password has been changed successfully."}};
		for (int i = 0; i < tries.length; i++) {
			menu(5);
			ChangePasswordWindow window = (ChangePasswordWindow) Phone.waitForCurrent(ChangePasswordWindow.class);
			enter(window, "oldField", tries[i][0]);
			enter(window, "newField", tries[i][1]);
			enter(window, "confirmField", tries[i][2]);
			push(window, "okButton");
			answer(tries[i][3], 0);
			assertEquals(i < 3 ? "secret1" : "newpass1", record(3));
		}
	}

	@Test
	public void e_signOutClearsTheUserAndTheNewPasswordSignsIn() throws Exception {
		Account.setConnected(2, true);
		MainCanvas.instance.mainMenu.statusIcon2.setVisible(true);
		Account.contactList.addElement("bob");
		signOut();
		assertEquals("", Account.getUsername());
		assertFalse(Account.isConnected(2));
		assertFalse(MainCanvas.instance.mainMenu.statusIcon2.isVisible());
		assertEquals(0, Account.contactList.size());
		assertTrue(Phone.serverLog().indexOf("20005") >= 0);

		// the window holds the stored name and the new password, with Sign In focused
		Phone.press(Phone.FIRE);
		backFrom(AccountSetupScreen.class);
		assertEquals("alice", Account.getUsername());
	}

	@Test
	public void f_testAccountShowsTheStandInsOutcomes() throws Exception {
		SignInWindow signIn = signOut();
		// another phone is signed in as guest2
		Socket other = new Socket("127.0.0.1", PortList.ports[0]);
		DataOutputStream out = new DataOutputStream(other.getOutputStream());
		out.writeShort(20004);
		out.writeInt(9);
		out.write(new byte[] {6, 'g', 'u', 'e', 's', 't', '2', 0, 0});
		new DataInputStream(other.getInputStream()).readFully(new byte[7]);

		String[][] tries = {{"alice", "Screen name has been used"}, {"guest2", "You have logged in already."}};
		for (int i = 0; i < tries.length; i++) {
			testAccount(signIn, tries[i][0]);
			answer(tries[i][1], 0);
		}
		other.close();
		testAccount(signIn, " guest1 ");
		backFrom(AccountSetupScreen.class);
		assertEquals("guest1", Account.getUsername());
	}

	@Test
	public void g_messengerEntrySignedOutAsksForNameAndPasswordThenSignsInAndLoadsTheProfile() throws Exception {
		push(signOut(), "mainMenuButton");
		// signed out, Edit Your Profile and Change Password ask to sign in first
		menu(4);
		answer("Please sign in Pocketsoft first...", 0);
		menu(5);
		answer("Please sign in Pocketsoft first...", 0);

		// the lobby's MT Messenger entry: it closes the lobby and posts 19; Cancel stays signed out
		for (int i = 0; i < 2; i++) {
			MainCanvas.instance.postScreen(Phone.waitForCurrent(MainMenuWindow.class));
			MainCanvas.instance.postScreenId(19);
			CredentialsScreen credentials = (CredentialsScreen) Phone.waitForCurrent(CredentialsScreen.class);
			if (i == 0) {
				push(credentials, "cancelButton");
				continue;
			}
			enter(credentials, "usernameField", "alice");
			enter(credentials, "passwordField", "newpass1");
			push(credentials, "okButton");
		}
		backFrom(AccountsScreen.class);
		assertEquals("alice", Account.getUsername());
		assertEquals("Ally", Account.getUserInfo().nickName.trim());
		assertEquals("alice", record(2));
		assertEquals("newpass1", record(3));
	}

	@Test
	public void h_mainMenuItemsOpenTheirScreens() throws Exception {
		menu(0);
		Phone.waitForCurrent(LobbyWindow.class);
		Phone.press(Phone.SOFT_LEFT);
		menu(2);
		backFrom(AccountSetupScreen.class);
		Account.setConnected(3, true);
		menu(2);
		backFrom(AccountsScreen.class);
		Account.setConnected(3, false);
		menu(6);
		// all of help.txt shows at once, above the OK button
		Dialog help = (Dialog) Phone.waitForCurrent(Dialog.class);
		int lines = ((Vector) Phone.field(help, "lines")).size();
		assertTrue(lines + " lines", lines <= ((Integer) Phone.field(help, "visibleLines")).intValue());
		answer("Keys:", 0);
		menu(7);
		answer("MT Messenger V1.0.0", 0);
		Phone.waitForCurrent(MainMenuWindow.class);
	}

	@Test
	public void i_optionsAreStoredAndAppliedOnOkAndResetRestoresTheDefaults() throws Exception {
		menu(3);
		OptionsWindow options = (OptionsWindow) Phone.waitForCurrent(OptionsWindow.class);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		boolean sound = ((CheckBox) Phone.field(options, "soundCheck")).checked;
		push(options, "soundCheck");
		enter(options, "delayField", "5");
		// a cleared field keeps its seconds and the rest is still stored
		enter(options, "warningSecondsField", "");
		push(options, "okButton");
		Phone.waitForCurrent(MainMenuWindow.class);
		assertEquals(5, RecordStore.getInt(7, -1));
		assertEquals(10005, RecordStore.getInt(15, -1));
		assertEquals(!sound, RecordStore.getBoolean(6, sound));
		assertEquals(!sound, MidiPlayer.enabled);
		assertEquals(5, MainCanvas.instance.tipDelaySeconds);

		Phone.press(Phone.POUND);
		options = (OptionsWindow) Phone.waitForCurrent(OptionsWindow.class);
		assertEquals(0, ((OptionList) Phone.field(options, "afterSignInList")).selectedIndex);
		assertEquals("5", ((TextField) Phone.field(options, "delayField")).getText());
		push(options, "resetButton");
		answer("Do you want to reset", 0);
		Phone.until("the defaults", new Phone.Condition() {
			public boolean holds() {
				return RecordStore.getInt(15, -1) == 19;
			}
		});
		assertEquals(3, RecordStore.getInt(17, -1));
		assertNull(RecordStore.getBytes(2));
	}
}
