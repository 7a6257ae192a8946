package unnamed;

/**
 * A screen of a part of the program that is not here: a title, one line saying what it is, and a
 * Main Menu button (FIRE) that goes back to the main menu.
 */
public class PlainScreen extends AppScreen {
	private Button mainMenuButton;

	public PlainScreen(String name, String title, String line) {
		super(name, -1, -1, 160, 70, false, true, true, 0, title);
		this.addControl(new Label(this, 8, 22, line, 0));
		this.mainMenuButton = new Button(this, 45, 46, 70, 14, "Main Menu", "");
		this.addControl(this.mainMenuButton);
		this.mainMenuButton.focus();
	}

	public void handleEvent(Event event) {
		if (event.type == 2 && event.data == this.mainMenuButton) {
			showMainMenu();
		} else {
			super.handleEvent(event);
		}
	}
}
