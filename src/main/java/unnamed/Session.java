package unnamed;

/**
 * Called after every successful sign-in: the account is the stored one (records 2 and 3) and no
 * IM is signed in yet.
 */
public final class Session {

	public static void cleanup() {
		Account.reload();
		Account.setConnected(1, false);
		Account.setConnected(2, false);
		Account.setConnected(3, false);
		Account.contactList.removeAllElements();
	}
}
