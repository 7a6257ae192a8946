package unnamed;

/**
 * Creates an account (screen 10006, and the sign-in window's Sign Up): the fields of the profile,
 * sent with ServerApi.saveUserInfo. Offline, OK first asks to connect, as the sign-in window
 * does. A created account and Cancel both lead back to the sign-in window: the one that opened
 * this screen, or a new one.
 */
public final class RegisterScreen extends UserInfoEditWindow {

	/** The profile window's controls, with the user name to fill in. */
	public RegisterScreen() {
		this.name = "WinRegister";
		this.title = "Sign Up Pocketsoft";
		this.leavable = true;
		this.usernameField.readOnly = false;
		this.usernameField.focusable = true;
		this.usernameField.focus();
	}

	public final void handleEvent(Event event) {
		if (event.type != 2) {
			super.handleEvent(event);
		} else if (event.data == this.okButton) {
			register();
		} else if (event.data == this.cancelButton) {
			backToSignIn();
		}
	}

	private void register() {
		if (!Client.instance.connected) {
			Dialog connectDialog = new Dialog(this, "connect to server", -1, -1, -1, -1,
					"Do you want to connect to server?", new String[] {"Yes", "No"}, 0);
			if (connectDialog.show() == 0) {
				MainCanvas.instance.connectToServer();
			}
		}
		if (!Client.instance.connected) {
			return;
		}
		int age = 0;
		try {
			age = Integer.parseInt(this.ageField.getText());
		} catch (Exception e) {
			System.out.println("the age will be registered as 0");
		}
		UserInfo info = new UserInfo(this.usernameField.getText(), this.passwordField.getText(),
				this.genderList.selectedIndex, age, this.countryList.selectedIndex, this.provinceList.selectedIndex,
				this.emailField.getText(), this.cellPhoneField.getText(), this.nickNameField.getText(), 0);
		MainCanvas.instance.showScreen(new Dialog(this, "registering", -1, -1, -1, -1, "Signing up...", null, 0));
		int result = ServerApi.saveUserInfo(info);
		MainCanvas.instance.removeScreenByName("registering");
		switch (result) {
			case -1:
				new Dialog(this, "", "Time out").show();
				break;
			case 0:
				new Dialog(this, "", "Your account has been created. Please sign in.").show();
				backToSignIn();
				break;
			case 1:
				new Dialog(this, "", "Username has been used, please choose another one").show();
				break;
			default:
				new Dialog(this, "", "Unknown error").show();
				break;
		}
	}

	private void backToSignIn() {
		MainCanvas.instance.postScreen(this);
		if (MainCanvas.instance.findScreen("SignInWindow") == null) {
			MainCanvas.instance.postScreenId(10010);
		}
	}
}
