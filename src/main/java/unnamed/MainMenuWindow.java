/*
 * Builds the main menu with nine fixed entries and maps each chosen index to an action: a screen
 * change through postScreen and postScreenId, a modal dialog, or a ServerApi call that blocks
 * until a result code comes back. The label of the second entry is chosen once, at construction,
 * from whether a username is stored. Signing out clears the username, the connection flags, the
 * status icons and the contact list. Profile and password changes run only when a username is set;
 * otherwise a dialog asks the user to sign in first.
 */
package unnamed;

import com.misterthumb.tiger.DefaultMIDlet;

import java.io.IOException;
import java.io.InputStream;

public final class MainMenuWindow extends MenuScreen {
   public MainMenuWindow() {
      super("", "/img/00000/3.png", 40, 35, 14, -24, -3, new String[]{"All Programs", Account.getUsername().equals("") ? "Sign In Pocketsoft" : "Sign Out Pocketsoft", "MT Messenger", "Options", "Edit Your Profile", "Change Password", "Help", "About", "Exit"}, 0, "Main Menu");
      AppScreen statusBar;
      // The status bar screen is refreshed only if findScreen returns one.
      if((statusBar = MainCanvas.instance.findScreen("WinStatusBar")) != null) {
         statusBar.refresh();
      }

   }

   /**
    * Item indexes follow the order of the labels passed to the super constructor, from 0 for All
    * Programs to 8 for Exit.
    */
   public final void onItemChosen(int item) {
      switch(item) {
      case 0:
         // The menu itself is posted first, then the id of the screen to open.
         MainCanvas.instance.postScreen(this);
         MainCanvas.instance.postScreenId(10002);
         return;
      case 1:
         if(Account.getUsername() != "") {
            // show returns the index of the pressed button, so 0 means YES.
            if((new Dialog(this, "", -1, -1, -1, -1, "Do you want to sign out?", new String[]{"YES", "NO"}, 1)).show() == 0) {
               // The result code only chooses which message is shown (code 0 shows none); the
               // local sign-out below runs for every code.
               switch(ServerApi.signOut()) {
               case -1:
                  (new Dialog(this, "", "Sign out time out")).show();
                  break;
               case 0:
                  break;
               case 1:
                  (new Dialog(this, "", "You cannot sign out")).show();
                  break;
               default:
                  (new Dialog(this, "", "Unknown Error")).show();
               }

               // Local state is reset after the server call, and screen 10010 is posted, the same
               // screen case 1 opens when no username is set.
               Account.setUsername("");
               MainCanvas.instance.postScreen(this);
               MainCanvas.instance.postScreenId(10010);
               Account.setConnected(1, false);
               Account.setConnected(2, false);
               Account.setConnected(3, false);
               MainCanvas.instance.mainMenu.statusIcon1.setVisible(false);
               MainCanvas.instance.mainMenu.statusIcon2.setVisible(false);
               MainCanvas.instance.mainMenu.statusIcon3.setVisible(false);
               Account.contactList.removeAllElements();
            }
         } else {
            MainCanvas.instance.postScreen(this);
            MainCanvas.instance.postScreenId(10010);
         }

         return;
      case 2:
         MainCanvas.instance.postScreen(this);
         int screenId;
         // Screen 10013 opens when none of connections 1, 2 and 3 is up; any one connection is
         // enough to open screen 19 instead.
         if(!Account.isConnected(1) && !Account.isConnected(2) && !Account.isConnected(3)) {
            screenId = 10013;
         } else {
            screenId = 19;
         }

         MainCanvas.instance.postScreenId(screenId);
         return;
      case 3:
         MainCanvas.instance.showScreen(new BlankScreen());
         MainCanvas.instance.showScreen(new OptionsWindow());
         break;
      case 4:
         if(Account.getUsername() != "") {
            MainCanvas.instance.showScreen(new Dialog(this, "WaitUserInfo", -1, -1, -1, -1, "Getting user info ...", null, 0));
            // This call blocks while the wait dialog is on screen; the dialog is removed by its
            // name whether or not the fetch succeeds.
            UserInfo userInfo = ServerApi.fetchUserInfo();
            MainCanvas.instance.removeScreenByName("WaitUserInfo");
            if(userInfo != null) {
               UserInfoEditWindow editWindow = new UserInfoEditWindow();
               editWindow.usernameField.setText(Account.getUsername());
               editWindow.ageField.setText(String.valueOf(userInfo.age));
               editWindow.cellPhoneField.setText(userInfo.cellPhone);
               editWindow.emailField.setText(userInfo.email);
               editWindow.genderList.select(userInfo.gender);
               editWindow.countryList.select(userInfo.country);
               editWindow.provinceList.select(userInfo.province);
               editWindow.nickNameField.setText(userInfo.nickName);
               // The fields are filled before doModal, which blocks until the window closes; break
               // then leaves the switch, so the failure dialog is skipped.
               editWindow.doModal();
               break;
            }

            (new Dialog(this, "", "Get User Info Fail!")).show();
         } else {
            (new Dialog(this, "", "Please sign in Pocketsoft first...")).show();
         }

         return;
      case 5:
         if(Account.getUsername() != "") {
            ChangePasswordWindow passwordWindow = new ChangePasswordWindow();
            passwordWindow.doModal();
            String oldPassword = passwordWindow.oldPassword;
            String newPassword = passwordWindow.newPassword;
            String confirmPassword = passwordWindow.confirmPassword;
            // The checks run in order: the confirmation must match, then the new password must
            // differ from the old one, and only then is the server contacted.
            if(newPassword.equals(confirmPassword)) {
               if(oldPassword.equals(newPassword)) {
                  (new Dialog(this, "", "New password is same as the old one!")).show();
                  return;
               }

               switch(ServerApi.sendCredentials(oldPassword, newPassword)) {
               case -1:
                  (new Dialog(this, "", "Communication Timed Out!")).show();
                  break;
               case 0:
                  // Only code 0 saves the new password, to record 3, the same record the sign-in
                  // window reads as its saved password.
                  RecordStore.putBytes(3, newPassword.getBytes());
                  (new Dialog(this, "", "Your password has been changed successfully.")).show();
                  break;
               case 1:
                  (new Dialog(this, "", "Change password failed!")).show();
                  return;
               }
            } else {
               (new Dialog(this, "", "new password reentered is different from first time entered!")).show();
            }
         } else {
            (new Dialog(this, "", "Please sign in Pocketsoft first...")).show();
         }

         return;
      case 6:
         byte[] buffer = new byte[1024];
         int length = 0;
         InputStream stream = this.getClass().getResourceAsStream("/doc/help.txt");

         try {
            // Reads until the buffer is full or read returns 0 or -1, so anything past 1024 bytes
            // of help text is not shown.
            for(int n; length < buffer.length && (n = stream.read(buffer, length, buffer.length - length)) > 0; length += n) {
            }

            stream.close();
         } catch (IOException e) {
            e.printStackTrace();
         }

         (new Dialog(this, "", -1, -1, -1, -1, new String(buffer, 0, length), new String[]{"OK"}, 0)).show();
         break;
      case 7:
         // The version text comes from the MIDlet-Version application property.
         String version = DefaultMIDlet.midlet.getAppProperty("MIDlet-Version");
         (new Dialog(this, "", -1, -1, 140, -1, "MT Messenger V" + version + "\n\n" + "Bridge to your AOL,MSN,Yahoo IM via Mobile" + "\n\n" + "Developed by Pocketsoft" + "\n\n" + "www.pocketsoft.example" + "\n" + "All rights reserved", new String[]{"OK"}, 0)).show();
         break;
      case 8:
         // The app exits only on YES, which is button 0.
         if((new Dialog(this, "", -1, -1, -1, -1, "Are you sure?", new String[]{"YES", "NO"}, 1)).show() == 0) {
            DefaultMIDlet.midlet.exit();
         }
      }

   }

   /**
    * Null events are dropped here instead of being passed to the superclass.
    */
   public final void processEvent(Event event) {
      if(event != null) {
         super.processEvent(event);
      }
   }
}
