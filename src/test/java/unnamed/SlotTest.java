package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The slot machine as a player drives it with keys, offline (the lobby's Run posts the game id 2),
 * and BoardLayer as a game built on it uses it.
 */
public class SlotTest {

	/** The reels stop on these strip entries, reel by reel. */
	static final class Stops extends Random {
		int[] stops;
		int next;

		public int nextInt(int n) {
			return stops[next++ % stops.length];
		}
	}

	@BeforeClass
	public static void boot() throws Exception {
		Phone.boot(false);
		Phone.answer(1);
		Phone.waitForCurrent(MainMenuWindow.class);
	}

	private static int[] payline(GameScreen game, int[] symbols) {
		int[] stops = new int[3];
		for (int reel = 0; reel < 3; reel++) {
			int[] strip = game.reelStrips[reel];
			stops[reel] = -1;
			for (int i = strip.length - 1; i >= 0; i--) {
				if (strip[i] == symbols[reel]) {
					stops[reel] = i;
				}
			}
			if (stops[reel] < 0) {
				fail("no symbol " + symbols[reel] + " on reel " + reel);
			}
		}
		return stops;
	}

	private static void spin(Stops stops, int[] stopsToUse, final int credits) throws Exception {
		stops.stops = stopsToUse;
		stops.next = 0;
		Phone.press(Phone.FIRE);
		Phone.until("credits " + credits, new Phone.Condition() {
			public boolean holds() {
				return Account.current().balance == credits;
			}
		});
	}

	@Test
	public void spinsPayTheFirstCombinationOnThePayline() throws Exception {
		MainCanvas.instance.postScreenId(2);
		SlotMachineScreen machine = (SlotMachineScreen) Phone.waitForCurrent(SlotMachineScreen.class);
		GameScreen game = (GameScreen) Phone.field(machine, "game");
		Stops stops = new Stops();
		machine.random = stops;
		int credits = Account.current().balance;

		// RIGHT raises the bet to 5; three 2s pay 50 times it, and the reels show them on the payline
		Phone.press(Phone.RIGHT);
		assertEquals(5, game.bet);
		spin(stops, payline(game, new int[] {2, 2, 2}), credits += 250 - 5);
		for (int reel = 0; reel < 3; reel++) {
			Sprite[] rows = (Sprite[]) Phone.field(game.reels[reel], "rows");
			assertEquals(game.rowOrder[2], rows[1].getFrame());
		}

		// at a bet of 1: 5 5 6 matches 5 5 -1 (5 times); 5 5 5 pays its own 10 times, the first
		// match; 0 1 2 matches nothing and loses the bet
		Phone.press(Phone.LEFT);
		final GameScreen machineGame = game;
		Phone.until("a bet of 1", new Phone.Condition() {
			public boolean holds() {
				return machineGame.bet == 1;
			}
		});
		spin(stops, payline(game, new int[] {5, 5, 6}), credits += 5 - 1);
		spin(stops, payline(game, new int[] {5, 5, 5}), credits += 10 - 1);
		spin(stops, payline(game, new int[] {0, 1, 2}), credits -= 1);

		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForCurrent(MainMenuWindow.class);
	}

	/** A board as a game built on BoardLayer makes it: items, and the up and down buttons. */
	static final class Board extends BoardLayer {
		Board() throws IOException {
			super("Board", (short) 4);
			items = new Vector();
			items.addElement(new BoardItem(3));
			items.addElement(new BoardItem(7));
			initUpButton();
			initDownButton();
		}
	}

	@Test
	public void aBoardFindsItsItemsAndMakesItsButtons() throws Exception {
		Board board = new Board();
		assertSame(board.items.elementAt(1), board.findItem(7));
		assertNull(board.findItem(5));
		// the up button is the board's layer, the down button not yet; both start hidden
		assertEquals(1, board.getSize());
		assertSame(board.upButton, board.getLayerAt(0));
		assertFalse(board.upButton.isVisible());
		assertFalse(board.downButton.isVisible());
		assertEquals("18x24 25x35", board.upButton.getWidth() + "x" + board.upButton.getHeight() + " "
				+ board.downButton.getWidth() + "x" + board.downButton.getHeight());
	}
}
