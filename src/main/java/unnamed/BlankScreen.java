package unnamed;

/**
 * An empty, transparent full-screen layer. Showing it takes the keys from the current screen
 * before another screen is built; it paints nothing and is never resumed.
 */
public final class BlankScreen extends AppScreen {
	public BlankScreen() {
		super("BlankScreen", 0, 0, MainCanvas.instance.getWidth(), MainCanvas.instance.getHeight(), false, false, false);
		fillColor = -1;
		borderColor = -1;
		resumable = false;
	}
}
