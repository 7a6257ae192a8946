/*
 * Shows the options dialog. Each setting is loaded from RecordStore with a default and placed into
 * a list, a check box or a text field, and every value is written back only when OK is pressed.
 * Changing the skin list previews the skin at once through setMode, and Cancel undoes that preview
 * using the index read when the window opened. Reset asks for confirmation, then clears the store
 * and reloads its defaults.
 */
package unnamed;

public final class OptionsWindow extends AppScreen {
   private OptionList skinList;
   private OptionList afterSignInList;
   private CheckBox soundCheck;
   private CheckBox timeoutWarningCheck;
   private CheckBox connectDecisionCheck;
   private CheckBox enableTipsCheck;
   private TextField warningSecondsField;
   private TextField delayField;
   private Button okButton;
   private Button cancelButton;
   private Button resetButton;
   /**
    * These are the values read when the window opens; skinIndex is what Cancel restores, and the
    * two seconds counts are the fallbacks for an unparsable field.
    */
   private int afterSignInId;
   private int skinIndex;
   private boolean timeoutWarningEnabled;
   private boolean soundEnabled;
   private int warningSeconds;
   private boolean enableTips;
   private int delaySeconds;

   public OptionsWindow() {
      super("WinOptions", -1, -1, 150, 150, true, true, false, 0, "Options");
      // Record keys and their defaults: 15 after-sign-in screen id (19), 1 skin index (0), 6 sound
      // (off), 4 timeout warning (off), 7 warning seconds (5), 16 tips (on), 17 tip delay (3).
      this.afterSignInId = RecordStore.getInt(15, 19);
      this.skinIndex = RecordStore.getInt(1, 0);
      this.soundEnabled = RecordStore.getBoolean(6, false);
      this.timeoutWarningEnabled = RecordStore.getBoolean(4, false);
      this.warningSeconds = RecordStore.getInt(7, 5);
      this.enableTips = RecordStore.getBoolean(16, true);
      this.delaySeconds = RecordStore.getInt(17, 3);
      this.addControl(new Label(this, 10, 21, "After Sign In", 0));
      this.addControl(new Label(this, 10, 34, "Skin", 0));
      this.addControl(new Label(this, 10, 47, "Sound", 0));
      this.addControl(new Label(this, 10, 60, "Time out warning", 0));
      this.addControl(new Label(this, 10, 73, "Connect Decision", 0));
      this.addControl(new Label(this, 10, 86, "Warning seconds:", 0));
      this.resetButton = new Button(this, 7, 99, 130, 13, "Reset to Default Settings", 0, MainCanvas.enLocale, -1, 0, false, "It will reset all the information back to the factory setting");
      this.afterSignInList = new OptionList(this, 80, 19, 60, 13, 36, "Choose the shortcut to the application you want to run automatically after sign in");
      // Each item carries the screen id saved to record 15: index 0 maps to 10005 and index 1 to
      // 19.
      this.afterSignInList.addItem("Main Menu", new Integer(10005));
      this.afterSignInList.addItem("MT Messenger", new Integer(19));

      // Selects the item whose id equals the stored one; if the stored id matches neither item,
      // select is not called here.
      for(int i = 0; i < this.afterSignInList.getItemCount(); ++i) {
         if(this.afterSignInId == ((Integer)this.afterSignInList.getItemData(i)).intValue()) {
            this.afterSignInList.select(i);
            break;
         }
      }

      this.addControl(this.afterSignInList);
      this.skinList = new OptionList(this, 80, 32, 60, 13, 36, "");
      this.skinList.addItem("WinXP");
      this.skinList.addItem("Mac");
      this.skinList.addItem("Classic");
      // The skin index is the position in this list, so it is 0, 1 or 2.
      this.skinList.select(this.skinIndex);
      this.addControl(this.skinList);
      this.soundCheck = new CheckBox(this, 130, 47, "");
      this.addControl(this.soundCheck);
      this.soundCheck.setChecked(this.soundEnabled);
      this.timeoutWarningCheck = new CheckBox(this, 130, 60, "");
      this.addControl(this.timeoutWarningCheck);
      this.timeoutWarningCheck.setChecked(this.timeoutWarningEnabled);
      this.connectDecisionCheck = new CheckBox(this, 130, 73, "");
      this.addControl(this.connectDecisionCheck);
      // Connect decision is read straight from record 12 (default off), and no copy of its opening
      // value is kept.
      this.connectDecisionCheck.setChecked(RecordStore.getBoolean(12, false));
      this.warningSecondsField = new TextField(this, 121, 85, 20, 13, 1, "");
      this.warningSecondsField.setText(String.valueOf(this.warningSeconds));
      this.addControl(this.warningSecondsField);
      this.addControl(this.resetButton);
      this.addControl(new Label(this, 10, 112, "Enable Tips", 0));
      this.enableTipsCheck = new CheckBox(this, 69, 111, "");
      this.addControl(this.enableTipsCheck);
      this.enableTipsCheck.setChecked(this.enableTips);
      this.addControl(new Label(this, 90, 112, "Delay", 0));
      this.delayField = new TextField(this, 121, 110, 20, 13, 1, "Unit in second");
      this.addControl(this.delayField);
      this.delayField.setText(String.valueOf(this.delaySeconds));
      this.okButton = new Button(this, 35, this.height - 23, 35, 13, "OK", "");
      this.cancelButton = new Button(this, 80, this.height - 23, 35, 13, "Cancel", "");
      this.addControl(this.okButton);
      this.addControl(this.cancelButton);
      this.afterSignInList.focus();
      MainCanvas.instance.postScreenName("SandGlass");
   }

   // A cleared or non-numeric field keeps the seconds the window opened with.
   private static int parseSeconds(String text, int seconds) {
      try {
         return Integer.parseInt(text);
      } catch (NumberFormatException e) {
         return seconds;
      }
   }

   public final void handleEvent(Event event) {
      // Type 2 is matched against the three buttons and type 5 against the skin list; all other
      // types go to the superclass.
      switch(event.type) {
      case 2:
         if(event.data.equals(this.okButton)) {
            RecordStore.putInt(15, ((Integer)this.afterSignInList.getSelectedData()).intValue());
            RecordStore.putInt(1, this.skinList.selectedIndex);
            RecordStore.putBoolean(4, this.timeoutWarningCheck.checked);
            RecordStore.putBoolean(6, this.soundCheck.checked);
            RecordStore.putBoolean(12, this.connectDecisionCheck.checked);
            // An empty or non-numeric field writes the value loaded at open; for example, the text
            // "abc" with 5 loaded writes 5.
            RecordStore.putInt(7, parseSeconds(this.warningSecondsField.getText(), this.warningSeconds));
            RecordStore.putBoolean(16, this.enableTipsCheck.checked);
            RecordStore.putInt(17, parseSeconds(this.delayField.getText(), this.delaySeconds));
            // After saving, the live settings are pushed to the sound player, to the canvas tip
            // fields, to the main menu and to the skin, and then the window closes.
            MidiPlayer.enabled = this.soundCheck.checked;
            MainCanvas.instance.tipsEnabled = this.enableTipsCheck.checked;
            MainCanvas.instance.tipDelaySeconds = parseSeconds(this.delayField.getText(), this.delaySeconds);
            MainCanvas.instance.mainMenu.setSoundEnabled(MidiPlayer.enabled);
            MainCanvas.instance.setMode(this.skinList.selectedIndex);
            MainCanvas.instance.postScreen(this);
         } else if(event.data.equals(this.cancelButton)) {
            // Restores the skin loaded at open, which undoes any preview made from the list.
            MainCanvas.instance.setMode(this.skinIndex);
            MainCanvas.instance.postScreen(this);
         } else if(event.data.equals(this.resetButton)) {
            // The store is cleared and reloaded while a BlankScreen is showing, then that screen
            // is posted; this path does not post the options window itself.
            if((new Dialog(this, "", -1, -1, -1, -1, "Do you want to reset Pocketsoft to factory setting? You will also lose all downloaded games.", new String[]{"YES", "NO"}, 0)).show() == 0) {
               BlankScreen blankScreen = new BlankScreen();
               MainCanvas.instance.showScreen(blankScreen);
               RecordStore.clear();
               RecordStore.loadDefaults();
               MainCanvas.instance.postScreen(blankScreen);
            }
         }
         break;
      case 5:
         // A list change applies the skin at once as a preview, but nothing is saved until OK.
         if(event.data.equals(this.skinList)) {
            System.out.println("change skin");
            MainCanvas.instance.setMode(this.skinList.selectedIndex);
            MainCanvas.instance.repaintAll();
         }
         break;
      default:
         super.handleEvent(event);
      }

   }
}
