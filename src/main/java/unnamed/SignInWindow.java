/*
 * Collects a username and password, prefilled from RecordStore records 2 and 3, and signs in
 * through ServerApi once the client is connected. A successful sign-in stores the credentials and
 * the keep-signed-in flag, sets them on Account, and moves on through chooseStartScreen. The
 * test-account path signs in with only a screen name and an empty password, and stores nothing.
 * Type 7 events from the text fields move focus down toward Sign In.
 */
package unnamed;

public final class SignInWindow extends AppScreen {
   private TextField usernameField;
   private TextField passwordField;
   private Button testAccountButton;
   private Button signInButton;
   private Button mainMenuButton;
   private Button signUpButton;
   private CheckBox keepSignedInCheck;
   /**
    * These hold the stored credentials at open and, once Sign In is pressed, the trimmed text of
    * the two fields.
    */
   public String savedUsername = "";
   public String savedPassword = "";

   public SignInWindow() {
      super("SignInWindow", -1, -1, 172, 180, true, true, true, 0, "Sign In Pocketsoft");
      byte[] stored;
      if((stored = RecordStore.getBytes(2)) != null) {
         this.savedUsername = new String(stored);
      }

      if((stored = RecordStore.getBytes(3)) != null) {
         this.savedPassword = new String(stored);
      }

      // Record 8 holds one byte, where 1 means keep signed in; when the record is absent it is
      // created as 0, so stored is never null below.
      if((stored = RecordStore.getBytes(8)) == null) {
         RecordStore.putBytes(8, stored = new byte[]{0});
      }

      boolean keepSignedIn = stored[0] == 1;
      this.addControl(new Label(this, 8, 21, "USERNAME", 328965));
      this.addControl(new Label(this, 8, 54, "PASSWORD", 328965));
      this.usernameField = new TextField(this, 8, 33, 155, 14, 0, "");
      this.passwordField = new TextField(this, 8, 65, 155, 14, 2, "");
      this.addControl(this.usernameField);
      this.addControl(this.passwordField);
      this.usernameField.setText(this.savedUsername);
      this.passwordField.setText(this.savedPassword);
      this.keepSignedInCheck = new CheckBox(this, 8, 89, "");
      this.addControl(this.keepSignedInCheck);
      this.keepSignedInCheck.setChecked(keepSignedIn);
      this.addControl(new Label(this, 26, 90, "KEEP ME SIGNED IN", 328965));
      this.testAccountButton = new Button(this, 48, 109, 80, 14, "Test Account", "Test the Pocketsoft with sign up an account");
      this.addControl(this.testAccountButton);
      this.signInButton = new Button(this, 48, 125, 80, 14, "Sign In", "");
      this.addControl(this.signInButton);
      this.signUpButton = new Button(this, 48, 141, 80, 14, "Sign Up", "Create a new account");
      this.addControl(this.signUpButton);
      this.mainMenuButton = new Button(this, 48, 157, 80, 14, "Main Menu", "");
      this.addControl(this.mainMenuButton);
      (this.savedUsername.trim().length() == 0?this.usernameField:this.signInButton).focus();
   }

   public final void handleEvent(Event event) {
      switch(event.type) {
      case 2:
         if(((Button)event.data).equals(this.signInButton)) {
            // When not connected, the user may accept a connection attempt; connected is checked
            // again afterwards, and if it is still false the press does nothing more.
            if(!Client.instance.connected) {
               if((new Dialog(this, "connect to server", -1, -1, -1, -1, "Do you want to connect to server?", new String[]{"Yes", "No"}, 0)).show() == 0) {
                  MainCanvas.instance.connectToServer();
               }
            }

            if(Client.instance.connected) {
               this.savedUsername = this.usernameField.getText().trim();
               this.savedPassword = this.passwordField.getText().trim();
               // Both values must be at least 4 characters after trimming; for example, " abc "
               // trims to 3 characters and is rejected.
               if(this.savedUsername.length() >= 4 && this.savedPassword.length() >= 4) {
                  // The named wait dialog stays up during the blocking signIn call and is removed
                  // before any result dialog appears.
                  MainCanvas.instance.showScreen(new Dialog(this, "signing", -1, -1, -1, -1, "Signing in...", null, 0));
                  int result = ServerApi.signIn(this.savedUsername, this.savedPassword);
                  MainCanvas.instance.removeScreenByName("signing");
                  switch(result) {
                  case -1:
                     (new Dialog(this, "", "Time out")).show();
                     break;
                  case 0:
                     // Only code 0 persists anything: the username to record 2, the password to
                     // record 3, and the check box as a 1 or 0 byte to record 8.
                     RecordStore.putBytes(2, this.savedUsername.getBytes());
                     RecordStore.putBytes(3, this.savedPassword.getBytes());
                     RecordStore.putBytes(8, new byte[]{(byte)(this.keepSignedInCheck.checked?1:0)});
                     Account.setUsername(this.savedUsername);
                     Account.setPassword(this.savedPassword);
                     // Session.cleanup runs before this window is posted and the start screen is
                     // chosen.
                     Session.cleanup();
                     MainCanvas.instance.postScreen(this);
                     MainCanvas.instance.chooseStartScreen();
                     break;
                  case 1:
                     (new Dialog(this, "", "Login Failed")).show();
                     break;
                  default:
                     (new Dialog(this, "", "Unknown error")).show();
                  }
               } else {
                  (new Dialog(this, "", "Username or password is too short!")).show();
               }
            }
         } else if(event.data.equals(this.signUpButton)) {
            MainCanvas.instance.showScreen(new RegisterScreen());
         } else if(event.data.equals(this.mainMenuButton)) {
            MainCanvas.instance.postScreen(this);
            MainCanvas.instance.postScreenId(10005);
         } else if(event.data.equals(this.testAccountButton)) {
            // readText blocks until the prompt returns; a name that is blank after trimming skips
            // the sign-in.
            String screenName = (new TextPromptWindow(-1, -1, 160, 70, "Enter your screen name")).readText();
            screenName = screenName.trim();
            if(screenName.length() > 0) {
               MainCanvas.instance.showScreen(new Dialog(this, "signing", -1, -1, -1, -1, "Signing in...", null, 0));
               // This path passes an empty password and saves nothing to RecordStore on success,
               // unlike Sign In; it also has messages for codes 2 and 3.
               int result = ServerApi.signIn(screenName, "");
               MainCanvas.instance.removeScreenByName("signing");
               switch(result) {
               case -1:
                  (new Dialog(this, "", "Time out")).show();
                  break;
               case 0:
                  Account.setUsername(screenName);
                  Account.setPassword("");
                  MainCanvas.instance.postScreen(this);
                  MainCanvas.instance.chooseStartScreen();
                  break;
               case 1:
                  (new Dialog(this, "", "Login Failed")).show();
                  break;
               case 2:
                  (new Dialog(this, "", "You have logged in already.")).show();
                  break;
               case 3:
                  (new Dialog(this, "", "Screen name has been used, please choose another one")).show();
                  break;
               default:
                  (new Dialog(this, "", "Unknown error")).show();
               }
            }
         }
         break;
      case 7:
         // A type 7 event from the username field moves focus to the password field, and from the
         // password field to Sign In.
         if(event.data.equals(this.usernameField)) {
            this.passwordField.focus();
         } else if(event.data.equals(this.passwordField)) {
            this.signInButton.focus();
         }
         break;
      default:
         super.handleEvent(event);
      }

   }
}
