package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The window framework as a user drives it, offline: the main menu, '#' and '*', focus moving,
 * an option list, a check box, a text field and a dialog's choice in the Options window.
 */
public class UiTest {

	@Test
	public void keysDriveTheMenuTheOptionsWindowAndItsControls() throws Exception {
		Phone.boot(false);
		Phone.answer(1);
		Phone.waitForCurrent(MainMenuWindow.class);

		// DOWN stops at the last item (Exit), whose question a dialog answers with keys
		Phone.press(Phone.DOWN, 12);
		Phone.press(Phone.FIRE);
		assertEquals("Are you sure?", Phone.answer(0));
		assertNotNull(Phone.waitForCurrent(MainMenuWindow.class));

		// '*' switches the sound and the status bar's sound state
		boolean sound = MidiPlayer.enabled;
		Phone.press(Phone.STAR);
		assertEquals(!sound, MidiPlayer.enabled);
		assertEquals(Boolean.valueOf(!sound), Phone.field(MainCanvas.instance.mainMenu, "soundOn"));

		// '#' opens the Options window from any screen
		Phone.press(Phone.POUND);
		OptionsWindow options = (OptionsWindow) Phone.waitForCurrent(OptionsWindow.class);
		OptionList start = (OptionList) Phone.field(options, "afterSignInList");
		OptionList skins = (OptionList) Phone.field(options, "skinList");
		assertTrue(start.focused);
		Phone.press(Phone.DOWN);
		assertTrue(skins.focused);
		assertFalse(start.focused);

		// the option list opens with FIRE, moves with DOWN and changes the skin at once
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(1, skins.selectedIndex);
		assertEquals(1, MainCanvas.instance.mode);

		CheckBox tips = (CheckBox) Phone.field(options, "enableTipsCheck");
		boolean checked = tips.checked;
		Phone.fire(tips);
		assertEquals(!checked, tips.checked);

		TextField delay = (TextField) Phone.field(options, "delayField");
		Phone.fire(delay);
		Phone.type("7");
		assertEquals("7", delay.getText());

		// Reset asks first; NO leaves the settings alone
		Phone.fire((Button) Phone.field(options, "resetButton"));
		assertTrue(Phone.answer(1).startsWith("Do you want to reset"));
		Phone.waitForCurrent(OptionsWindow.class);

		// Cancel puts the skin back and hands the keys to the menu below
		Phone.fire((Button) Phone.field(options, "cancelButton"));
		Phone.waitForCurrent(MainMenuWindow.class);
		assertEquals(0, MainCanvas.instance.mode);
		assertNull(MainCanvas.instance.findScreen("WinOptions"));
	}
}
