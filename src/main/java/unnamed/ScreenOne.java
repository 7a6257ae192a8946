package unnamed;

/**
 * Screen 10018, outside this part of the program: it names itself and goes back to the main menu.
 */
public final class ScreenOne extends PlainScreen {
	public ScreenOne() {
		super("ScreenOne", "BATTLESHIP", "Starts a new game");
	}
}
