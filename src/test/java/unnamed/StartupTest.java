package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Start-up: MainCanvas.startup against the stand-in, as a new user meets it. */
public class StartupTest {

	@Test
	public void firstRunAsksForAnAccountThenOpensTheSignInWindow() throws Exception {
		Phone.boot();
		// the network check, then the connection and the server's version message
		Phone.answer(0);
		String question = Phone.waitDialog();
		assertTrue(question, question.endsWith("Do you already have an Orbit account?"));
		assertTrue(Client.instance.connected);
		assertTrue(Phone.serverLog(), Phone.serverLog().indexOf("20024") >= 0);
		Phone.answer(-1);
		assertEquals("SignInWindow", Phone.waitForCurrent(SignInWindow.class).name);
		assertTrue(MainCanvas.instance.findScreen("WinStatusBar").visible);
	}
}
