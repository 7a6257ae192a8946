package unnamed;

/**
 * Screen 19, outside this part of the program: it names itself and goes back to the main menu.
 */
public final class AccountsScreen extends PlainScreen {
	public AccountsScreen() {
		super("AccountsScreen", "MT Messenger", "Your IM accounts");
	}
}
