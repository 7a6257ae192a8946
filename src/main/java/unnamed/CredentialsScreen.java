package unnamed;

/**
 * Asks for a user name and a password (MainCanvas.autoSignIn runs it with doModal). OK with both
 * filled in keeps them in username and password and stores them as records 2 and 3, where the
 * profile fetched after the sign-in takes them from; otherwise, and on Cancel, both stay "".
 * It removes itself at once, not through the window thread, which may be the one waiting in
 * doModal.
 */
public final class CredentialsScreen extends AppScreen {
	public String username = "";
	public String password = "";
	private TextField usernameField;
	private TextField passwordField;
	private Button okButton;
	private Button cancelButton;

	public CredentialsScreen() {
		super("WinCredentials", -1, -1, 160, 108, true, true, false, 0, "Sign In Pocketsoft");
		this.addControl(new Label(this, 8, 20, "USERNAME", 0));
		this.usernameField = new TextField(this, 8, 32, 144, 14, 0, "");
		this.addControl(this.usernameField);
		this.addControl(new Label(this, 8, 50, "PASSWORD", 0));
		this.passwordField = new TextField(this, 8, 62, 144, 14, 2, "");
		this.addControl(this.passwordField);
		this.okButton = new Button(this, 30, 86, 45, 14, "OK", "");
		this.addControl(this.okButton);
		this.cancelButton = new Button(this, 85, 86, 45, 14, "Cancel", "");
		this.addControl(this.cancelButton);
		this.usernameField.focus();
	}

	public final void handleEvent(Event event) {
		if (event.type != 2) {
			super.handleEvent(event);
			return;
		}
		if (event.data == this.okButton) {
			String name = this.usernameField.getText().trim();
			String pass = this.passwordField.getText().trim();
			if (name.length() > 0 && pass.length() > 0) {
				this.username = name;
				this.password = pass;
				RecordStore.putBytes(2, name.getBytes());
				RecordStore.putBytes(3, pass.getBytes());
			}
		}
		if (event.data == this.okButton || event.data == this.cancelButton) {
			MainCanvas.instance.removeScreenByName(this.name);
		}
	}
}
