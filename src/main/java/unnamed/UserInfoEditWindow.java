/*
 * Lays out a profile form whose fields the caller fills in before doModal. On OK it builds a
 * UserInfo from the current field values and sends it with ServerApi.updateUserInfo. The username
 * is shown but cannot be edited or focused, and the password field starts empty, so OK requires
 * the user to type it. Gender, country and province are sent as the positions selected in their
 * lists.
 */
package unnamed;

public class UserInfoEditWindow extends AppScreen {
   public TextField usernameField;
   public TextField passwordField;
   public OptionList genderList;
   public TextField ageField;
   public OptionList countryList;
   public OptionList provinceList;
   public TextField emailField;
   public TextField cellPhoneField;
   public TextField nickNameField;
   public Button okButton;
   public Button cancelButton;

   public UserInfoEditWindow() {
      super("WinUserInfoEdit", -1, -1, 176, 178, true, true, false, 0, "Edit Your Profile");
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
      // The username only displays the text set by the caller; readOnly and focusable false keep
      // it out of both editing and focus.
      this.usernameField.readOnly = true;
      this.usernameField.focusable = false;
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
      // Positions in these lists are the numbers that are sent and passed to select, so reordering
      // the items changes what each stored number means.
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
      // Focus starts on the password field, the one field that must be filled before OK is
      // accepted.
      this.passwordField.focus();
      this.okButton = new Button(this, 50, 155, 40, 13, "OK", "");
      this.cancelButton = new Button(this, 100, 155, 40, 13, "Cancel", "");
      this.addControl(this.okButton);
      this.addControl(this.cancelButton);
   }

   public void handleEvent(Event event) {
      // Stays 0 when the age field does not parse, for example when it is empty or holds "12a".
      int age = 0;
      switch(event.type) {
      case 2:
         if(event.data.equals(this.okButton)) {
            // An empty password shows a prompt and keeps the window open.
            if(this.passwordField.getText().equals("")) {
               (new Dialog(this, "", "Please enter your password!")).show();
            } else {
               try {
                  age = Integer.parseInt(this.ageField.getText());
               } catch (Exception e) {
                  System.out.println("user didn't put a right format of age there!!!");
                  System.out.println("the age will be registered as 0");
               }

               // The thumb points are always sent as 0 from this form.
               UserInfo userInfo = new UserInfo(this.usernameField.getText(), this.passwordField.getText(), this.genderList.selectedIndex, age, this.countryList.selectedIndex, this.provinceList.selectedIndex, this.emailField.getText(), this.cellPhoneField.getText(), this.nickNameField.getText(), 0);
               // Only result code 1 shows a failure message; the window closes afterwards whatever
               // the code.
               switch(ServerApi.updateUserInfo(userInfo)) {
               case 1:
                  (new Dialog(this, "", "Update failed")).show();
               }

               MainCanvas.instance.postScreen(this);
            }
         }

         // Cancel closes the window without sending anything.
         if(event.data.equals(this.cancelButton)) {
            MainCanvas.instance.postScreen(this);
         }
         break;
      default:
         super.handleEvent(event);
      }
   }
}
