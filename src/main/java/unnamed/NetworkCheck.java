package unnamed;

/**
 * Decides at start-up whether to go online: it asks the user.
 */
public final class NetworkCheck {

	/**
	 * 0 means go online (Yes), 1 stay offline (No).
	 */
	public int check() {
		return new Dialog(null, "", -1, -1, -1, -1, "Do you want to connect to server?",
				new String[] { "Yes", "No" }, 0).show();
	}
}
