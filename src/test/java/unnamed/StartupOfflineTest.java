package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Start-up with no server running. */
public class StartupOfflineTest {

	@Test
	public void noServerSaysConnectFailAndShowsTheMainMenu() throws Exception {
		Phone.boot(false);
		// '#' during the splash, before any screen, opens nothing and leaves the keys working
		Phone.press(Phone.POUND);
		Phone.answer(0);
		long asked = System.currentTimeMillis();
		assertEquals("Connect Fail", Phone.waitDialog());
		// every port refuses at once: no port waits out its 15 s reply timeout
		assertEquals(true, System.currentTimeMillis() - asked < 15000);
		Phone.press(Phone.FIRE);
		Phone.waitForCurrent(MainMenuWindow.class);
	}
}
