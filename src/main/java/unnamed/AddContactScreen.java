package unnamed;

/**
 * Screen 10008, outside this part of the program: it names itself and goes back to the main menu.
 */
public final class AddContactScreen extends PlainScreen {
	public AddContactScreen() {
		super("AddContactScreen", "Add Contact", "Adds a contact to the list");
	}
}
