package unnamed;

/**
 * Screen 1, outside this part of the program: it names itself and goes back to the main menu.
 */
public final class HomeScreen extends PlainScreen {
	public HomeScreen() {
		super("HomeScreen", "BATTLESHIP", "A game you were invited to");
	}
}
