package unnamed;

/**
 * Creates an account (screen 10006, and the sign-in window's Sign Up): the fields of the profile,
 * sent with ServerApi.saveUserInfo. Offline, OK first asks to connect, as the sign-in window
 * does. A created account and Cancel both lead back to the sign-in window: the one that opened
 * this screen, or a new one.
 */
public final class RegisterScreen extends AppScreen {
	private TextField usernameField;
	private TextField passwordField;
	private OptionList genderList;
	private TextField ageField;
	private OptionList countryList;
	private OptionList provinceList;
	private TextField emailField;
	private TextField cellPhoneField;
	private TextField nickNameField;
	private Button okButton;
	private Button cancelButton;

	public RegisterScreen() {
		super("WinRegister", -1, -1, 176, 178, true, true, true, 0, "Sign Up Pocketsoft");
		this.addControl(new Label(this, 10, 20, "Username", 0));
		this.addControl(new Label(this, 10, 34, "Password", 0));
		this.addControl(new Label(this, 10, 48, "Gender", 0));
		this.addControl(new Label(this, 10, 62, "Age", 0));
		this.addControl(new Label(this, 10, 76, "Country", 0));
		this.addControl(new Label(this, 10, 90, "Province", 0));
		this.addControl(new Label(this, 10, 104, "Email", 0));
		this.addControl(new Label(this, 10, 118, "Cell Phone", 0));
		this.addControl(new Label(this, 10, 132, "Nick Name", 0));
		this.usernameField = new TextField(this, 65, 18, 100, 13, 0, "");
		this.passwordField = new TextField(this, 65, 32, 100, 13, 2, "");
		this.genderList = new OptionList(this, 65, 46, 100, 13, 30, "");
		this.genderList.addItem("Male");
		this.genderList.addItem("Female");
		this.ageField = new TextField(this, 65, 60, 100, 13, 1, "");
		this.countryList = new OptionList(this, 65, 74, 100, 13, 50, "");
		this.countryList.addItem("China");
		this.countryList.addItem("Canada");
		this.countryList.addItem("USA");
		this.countryList.addItem("Korea");
		this.countryList.addItem("Mexico");
		this.countryList.addItem("UK");
		this.countryList.addItem("Germany");
		this.countryList.addItem("France");
		this.provinceList = new OptionList(this, 65, 88, 100, 13, 50, "");
		this.provinceList.addItem("ON");
		this.provinceList.addItem("BC");
		this.provinceList.addItem("AB");
		this.emailField = new TextField(this, 65, 102, 100, 13, 0, "");
		this.cellPhoneField = new TextField(this, 65, 116, 100, 13, 1, "");
		this.nickNameField = new TextField(this, 65, 130, 100, 13, 0, "");
		this.addControl(this.usernameField);
		this.addControl(this.passwordField);
		this.addControl(this.genderList);
		this.addControl(this.ageField);
		this.addControl(this.countryList);
		this.addControl(this.provinceList);
		this.addControl(this.emailField);
		this.addControl(this.cellPhoneField);
		this.addControl(this.nickNameField);
		this.okButton = new Button(this, 50, 155, 40, 13, "OK", "");
		this.cancelButton = new Button(this, 100, 155, 40, 13, "Cancel", "");
		this.addControl(this.okButton);
		this.addControl(this.cancelButton);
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
