package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Roulette as a player drives it with keys, offline (the lobby's Run posts the game id 3), and the
 * payout of each kind of bet through Piece.
 */
public class RouletteTest {

	/** The wheel rolls result; every other roll (the placement's start row, the ball) gives 0. */
	static final class Wheel extends Random {
		int result;

		public int nextInt(int n) {
			return n >= 37 ? result : 0;
		}
	}

	@BeforeClass
	public static void boot() throws Exception {
		Phone.boot(false);
		Phone.answer(1);
		Phone.waitForCurrent(MainMenuWindow.class);
	}

	@Test
	public void chipsArePlacedMergedAndPaidExactlyByTheRules() throws Exception {
		MainCanvas.instance.postScreenId(3);
		final RouletteScreen table = (RouletteScreen) Phone.waitForCurrent(RouletteScreen.class);
		Wheel wheel = new Wheel();
		table.random = wheel;

		// '#' switches to the double-zero layout (and '#' opens the Options window over the table)
		Phone.press(Phone.POUND);
		assertEquals(Boolean.FALSE, Phone.field(table, "singleZero"));
		Phone.fire((Button) Phone.field(Phone.waitForCurrent(OptionsWindow.class), "cancelButton"));
		Phone.waitForCurrent(RouletteScreen.class);

		int start = Account.current().balance;
		// RIGHT takes a 1 and starts on the outside column's red (row 11); FIRE drops it
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		// a 5 dropped on the same cell merges into that bet
		Phone.press(Phone.UP);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		// a 1 walked from red over the dozen and the street column to the line 16/19, UP onto 16
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT, 3);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		Vector bets = (Vector) Phone.field(table, "bets");
		assertEquals(2, bets.size());
		Piece red = (Piece) bets.elementAt(0);
		Piece sixteen = (Piece) bets.elementAt(1);
		assertEquals("0 11 6", red.column + " " + red.row + " " + red.count);
		assertEquals("4 12 1", sixteen.column + " " + sixteen.row + " " + sixteen.count);
		assertEquals(start - 7, Account.current().balance);

		// DOWN from slot 0 is the spin button; 16 (red) pays 2 x 6 on red and 36 x 1 on 16
		wheel.result = 16;
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.until("the spin is over", new Phone.Condition() {
			public boolean holds() throws Exception {
				return ((Integer) Phone.field(table, "state")).intValue() == 0;
			}
		});
		int paid = start - 7 + 2 * 6 + 36;
		assertEquals(paid, Account.current().balance);

		// the cursor is on slot 4: FIRE puts the round's bets back for their 7, FIRE takes them off
		assertEquals(4, table.cursorIndex);
		Phone.press(Phone.FIRE);
		assertEquals(paid - 7, Account.current().balance);
		assertTrue(red.sprite.isVisible());
		Phone.press(Phone.FIRE);
		assertEquals(paid, Account.current().balance);
		assertFalse(red.sprite.isVisible());

		// a 50 taken and walked LEFT off the outside column comes back; taking it cleared the
		// round's bets, so the won chip is no longer among the table's layers
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT);
		assertEquals(paid - 50, Account.current().balance);
		for (int i = 0; i < table.getSize(); i++) {
			assertTrue(table.getLayerAt(i) != red.sprite);
		}
		Phone.press(Phone.LEFT);
		assertEquals(paid, Account.current().balance);
		assertEquals(Integer.valueOf(0), Phone.field(table, "state"));

		Phone.press(Phone.SOFT_LEFT);
		Phone.waitForCurrent(MainMenuWindow.class);
	}

	/** What one chip on column, row wins when move comes, in the single-zero layout or not. */
	private static int pays(boolean singleZero, int column, int row, int move) {
		return new Piece(null, new Cell(column, row), 1).computeWin(singleZero, move);
	}

	@Test
	public void eachKindOfBetPaysItsOdds() {
		int[][] cases = {
			// single zero (1) or not (0), column, row, number, win of one chip
			{1, 6, 4, 5, 36}, {1, 6, 4, 6, 0},                      // straight 5
			{1, 6, 0, 0, 36}, {0, 4, 0, 0, 36}, {0, 8, 0, 37, 36},  // 0; 0 and 00
			{0, 6, 0, 37, 18}, {0, 6, 0, 0, 18},                    // 0/00 split
			{1, 4, 3, 1, 18}, {1, 4, 3, 4, 18}, {1, 4, 3, 7, 0},    // split 1/4
			{1, 5, 2, 2, 18}, {1, 5, 2, 3, 0},                      // split 1/2
			{1, 4, 1, 0, 18}, {0, 8, 1, 37, 18},                    // 0/1, 00/3
			{1, 5, 1, 0, 12}, {0, 7, 1, 37, 12}, {0, 6, 1, 2, 12},  // 0 1 2, 00 2 3, 0 00 2
			{1, 5, 3, 4, 9}, {1, 5, 3, 3, 0},                       // corner 1 2 4 5
			{1, 3, 3, 6, 6}, {1, 3, 3, 7, 0},                       // six line 1-6
			{1, 6, 26, 35, 3}, {1, 6, 26, 36, 0},                   // column 2 5 ... 35
			{1, 2, 13, 24, 3}, {1, 2, 13, 25, 0},                   // dozen 13-24
			{1, 0, 3, 18, 2}, {1, 0, 23, 19, 2}, {1, 0, 3, 0, 0},   // 1-18, 19-36
			{1, 0, 11, 1, 2}, {1, 0, 15, 1, 0}, {1, 0, 15, 2, 2},   // red, black
			{1, 0, 7, 2, 2}, {1, 0, 19, 2, 0},                      // even, odd
		};
		for (int i = 0; i < cases.length; i++) {
			int[] c = cases[i];
			assertEquals("case " + i, c[4], pays(c[0] == 1, c[1], c[2], c[3]));
		}
		// the win scales with the chips on the bet
		assertEquals(27, new Piece(null, new Cell(5, 3), 3).computeWin(true, 1));
	}

	@Test
	public void streetsFirstFourAndZerosPayAsTheTableSays() {
		int[][] cases = {
			{1, 3, 2, 1, 12}, {1, 3, 2, 2, 12}, {1, 3, 2, 3, 12},   // street 1 2 3, 11:1
			{1, 3, 1, 0, 9},                                        // 0 1 2 3, 8:1
			{0, 3, 1, 37, 7},                                       // 0 00 1 2 3, 6:1
			{1, 2, 5, 0, 0}, {1, 0, 7, 0, 0}, {1, 3, 3, 0, 0},      // 0 is not in 1-12, even, 1-6
			{0, 4, 26, 37, 0}, {0, 0, 19, 37, 0},                   // 00 is not in a column, nor odd
		};
		for (int i = 0; i < cases.length; i++) {
			int[] c = cases[i];
			assertEquals("case " + i, c[4], pays(c[0] == 1, c[1], c[2], c[3]));
		}
	}
}
