package unnamed;

/**
 * Screen 10013, outside this part of the program: it names itself and goes back to the main menu.
 */
public final class AccountSetupScreen extends PlainScreen {
	public AccountSetupScreen() {
		super("AccountSetupScreen", "MT Messenger", "Set up your IM accounts");
	}
}
