/*
 * Boots the phone and answers the start-up question No, so it stays offline, then drives the
 * sign-in and registration windows by keys through WindowsTest's helpers. Declining the connect
 * question leaves the client disconnected, while accepting it from registration creates the
 * account and returns to the same sign-in window.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Started offline (the start-up's question answered No), the windows ask to connect first. */
public class WindowsOfflineTest {

	@Test
	public void signInAndSignUpAskToConnectWhenOffline() throws Exception {
		Phone.boot();
		Phone.answer(1);
		WindowsTest.menu(1);
		SignInWindow signIn = (SignInWindow) Phone.waitForCurrent(SignInWindow.class);
		WindowsTest.enter(signIn, "usernameField", "carol");
		WindowsTest.enter(signIn, "passwordField", "secret3");
		WindowsTest.push(signIn, "signInButton");
		// One move from the default declines, so the connection stays down.
		WindowsTest.answer("Do you want to connect to server?", 1);
		assertFalse(Client.instance.connected);

		WindowsTest.push(signIn, "signUpButton");
		RegisterScreen register = (RegisterScreen) Phone.waitForCurrent(RegisterScreen.class);
		WindowsTest.enter(register, "usernameField", "carol");
		WindowsTest.enter(register, "passwordField", "secret3");
		WindowsTest.push(register, "okButton");
		// Zero moves keeps the default answer, which goes on to create the account.
		WindowsTest.answer("Do you want to connect to server?", 0);
		WindowsTest.answer("Your account has been created", 0);
		assertSame(signIn, Phone.waitForCurrent(SignInWindow.class));

		// The name typed earlier is still in the field, so this sign-in reaches the account setup
		// as carol.
		WindowsTest.push(signIn, "signInButton");
		WindowsTest.backFrom(AccountSetupScreen.class);
		assertEquals("carol", Account.getUsername());
	}
}
