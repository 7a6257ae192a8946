package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The lobby against the stand-in, signed in, driven by keys and the stand-in's console. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LobbyTest {
	private static LobbyWindow lobby;

	@BeforeClass
	public static void signInAndOpenTheLobby() throws Exception {
		// Answers the two opening dialogs, the first with its default button and the second one
		// button left, until the sign-in window is current.
		Phone.boot();
		Phone.answer(0);
		Phone.answer(-1);
		Phone.waitForCurrent(SignInWindow.class);
		// Registers the user with the server; 0 is success here and for the sign-in.
		assertEquals(0, ServerApi.saveUserInfo(new UserInfo("lobbyist", "secret", 0, 30, 1, 1, "a@b.c", "555", "Lobby", 0)));
		// signed in as SignInWindow does it
		assertEquals(0, ServerApi.signIn("lobbyist", "secret"));
		Account.setUsername("lobbyist");
		// Record 11 holds 25 points, which test a expects the lobby to show and then reset to 0.
		RecordStore.putInt(11, 25);
		// Posting the screen name and then id 10002 opens the lobby as if from SignInWindow; test
		// e does the same from HomeScreen.
		MainCanvas.instance.postScreenName("SignInWindow");
		MainCanvas.instance.postScreenId(10002);
		lobby = (LobbyWindow) Phone.waitForCurrent(LobbyWindow.class);
	}

	private static GameEntry game(int category, int index) throws Exception {
		// Reads the private categoryGames field, one Vector of entries per category.
		return (GameEntry) ((Vector[]) Phone.field(lobby, "categoryGames"))[category].elementAt(index);
	}

	@Test
	public void a_openingSendsTheStoredPointsAndTheGridMoves() throws Exception {
		final Label tp = (Label) Phone.field(lobby, "tpLabel");
		Phone.until("TP shows the stored points", new Phone.Condition() {
			public boolean holds() throws Exception {
				return "TP: 25".equals(Phone.field(tp, "text"));
			}
		});
		assertEquals(0, RecordStore.getInt(11, -1));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT, 5);
		assertEquals(1, lobby.cursor.row);
		assertEquals(2, lobby.cursor.column);
		// Waits for at least three ticks of the lobby's idle counter.
		Phone.until("the tooltip shows after a short idle", new Phone.Condition() {
			public boolean holds() throws Exception {
				return ((Integer) Phone.field(lobby, "tickCount")).intValue() >= 3;
			}
		});
		Phone.press(Phone.SOFT_RIGHT);
		// The default answer keeps the lobby current.
		assertEquals("Do you want to return to Main Menu?", Phone.answer(0));
		Phone.waitForCurrent(LobbyWindow.class);
	}

	@Test
	public void b_installThenDeleteTurnsTheIconToColourAndBack() throws Exception {
		GameEntry roulette = game(1, 2);
		assertFalse(roulette.installed);
		Phone.press(Phone.FIRE);
		assertEquals("Do you want to install this game from server?", Phone.answer(0));
		assertEquals("Download success", Phone.answer(0));
		assertTrue(roulette.installed);
		assertTrue(RecordStore.isInstalled(3));
		Phone.press(Phone.FIRE);
		// On an installed game FIRE opens a menu; three moves right pick the entry that asks to
		// delete, which is confirmed one button left.
		assertEquals("Select...", Phone.answer(3));
		assertEquals("Do you want to delete this game?", Phone.answer(-1));
		Phone.waitForCurrent(LobbyWindow.class);
		assertFalse(roulette.installed);
		assertFalse(RecordStore.isInstalled(3));
	}

	@Test
	public void c_waitJoinsAndLeavesTheWaitListWithTheStoredConditions() throws Exception {
		GameEntry battleship = game(2, 0);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT, 3);
		// FIRE on the uninstalled battleship entry installs it, with both dialogs answered by
		// default.
		Phone.press(Phone.FIRE);
		Phone.answer(0);
		Phone.answer(0);
		Phone.press(Phone.FIRE);
		assertEquals("Select...", Phone.answer(0));
		Phone.until("on the wait list", new Phone.Condition() {
			public boolean holds() {
				return battleship.waitingSlot == 1;
			}
		});
		// The server log, which is also the failure message, must hold a 20007 request with this
		// payload.
		assertTrue(Phone.serverLog(), Phone.serverLog().indexOf("20007 00010001") >= 0);
		Phone.press(Phone.FIRE);
		Phone.answer(0);
		Phone.until("off the wait list", new Phone.Condition() {
			public boolean holds() {
				return battleship.waitingSlot == -1;
			}
		});

		// a failed invitation takes the game off the wait list for good: Wait joins again
		Phone.press(Phone.FIRE);
		assertEquals("Select...", Phone.answer(0));
		Phone.server("failed 1");
		assertEquals("Invitation Failed!", Phone.answer(0));
		// Searching only past this length ignores the join made before the failure.
		final int failedAt = Phone.serverLog().length();
		Phone.press(Phone.FIRE);
		Phone.answer(0);
		Phone.until("joined again", new Phone.Condition() {
			public boolean holds() {
				return Phone.serverLog().indexOf("20007 000100010102 -> 00", failedAt) >= 0;
			}
		});
	}

	@Test
	public void d_serverMessagesEachSayWhatHappened() throws Exception {
		Phone.server("declined");
		assertEquals("The other player doesn't want to play with you.", Phone.answer(0));
		Phone.server("terminated");
		assertEquals("Game terminated by server!", Phone.answer(0));
		Phone.server("invite");
		assertTrue(Phone.answer(0).startsWith("Do you want to play game 1 with Rival"));
		Phone.waitFor("winWaitOppAccept");
		Phone.server("accepted 1");
		Phone.waitForCurrent(HomeScreen.class);
		// The log must hold a line starting with 0 and 00 after the acceptance.
		assertTrue(Phone.serverLog(), Phone.serverLog().indexOf("\n0 00 ") >= 0);
	}

	@Test
	public void e_kickedOutGoesBackToTheMainMenu() throws Exception {
		MainCanvas.instance.postScreenName("HomeScreen");
		MainCanvas.instance.postScreenId(10002);
		Phone.waitForCurrent(LobbyWindow.class);
		Phone.server("kicked");
		assertEquals("You have been kicked out!", Phone.answer(0));
		Phone.waitForCurrent(MainMenuWindow.class);
	}
}
