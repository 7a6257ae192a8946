package unnamed;

/**
 * Asks for the old password and the new one twice (MainMenuWindow runs it with doModal and then
 * reads the three fields). OK takes the three entries; Cancel leaves all three "", which the main
 * menu answers with "New password is same as the old one!" and sends nothing.
 */
public final class ChangePasswordWindow extends AppScreen {
	public String oldPassword = "";
	public String newPassword = "";
	public String confirmPassword = "";
	private TextField oldField;
	private TextField newField;
	private TextField confirmField;
	private Button okButton;
	private Button cancelButton;

	public ChangePasswordWindow() {
		super("WinChangePassword", -1, -1, 160, 136, true, true, false, 0, "Change Password");
		this.addControl(new Label(this, 8, 20, "Old password", 0));
		this.oldField = new TextField(this, 8, 32, 144, 14, 2, "");
		this.addControl(this.oldField);
		this.addControl(new Label(this, 8, 50, "New password", 0));
		this.newField = new TextField(this, 8, 62, 144, 14, 2, "");
		this.addControl(this.newField);
		this.addControl(new Label(this, 8, 80, "Confirm new password", 0));
		this.confirmField = new TextField(this, 8, 92, 144, 14, 2, "");
		this.addControl(this.confirmField);
		this.okButton = new Button(this, 30, 115, 45, 14, "OK", "");
		this.addControl(this.okButton);
		this.cancelButton = new Button(this, 85, 115, 45, 14, "Cancel", "");
		this.addControl(this.cancelButton);
		this.oldField.focus();
	}

	public final void handleEvent(Event event) {
		if (event.type != 2) {
			super.handleEvent(event);
			return;
		}
		if (event.data == this.okButton) {
			this.oldPassword = this.oldField.getText().trim();
			this.newPassword = this.newField.getText().trim();
			this.confirmPassword = this.confirmField.getText().trim();
		}
		if (event.data == this.okButton || event.data == this.cancelButton) {
			MainCanvas.instance.removeScreenByName(this.name);
		}
	}
}
