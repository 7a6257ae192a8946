package unnamed;

/**
 * A caption over one text field and an OK button. readText shows it modally and returns what the
 * field holds when OK is pressed, "" when nothing was typed.
 */
public final class TextPromptWindow extends AppScreen {
	private TextField textField;
	private Button okButton;

	public TextPromptWindow(int x, int y, int width, int height, String caption) {
		super("WinTextPrompt", x, y, width, height, true, true, false, 0, caption);
		this.textField = new TextField(this, 8, 22, width - 16, 14, 0, "");
		this.addControl(this.textField);
		this.okButton = new Button(this, (width - 40) / 2, height - 22, 40, 14, "OK", "");
		this.addControl(this.okButton);
		this.textField.focus();
	}

	public final String readText() {
		doModal();
		return this.textField.getText();
	}

	public final void handleEvent(Event event) {
		if (event.type == 2 && event.data == this.okButton) {
			MainCanvas.instance.removeScreenByName(this.name);
		} else {
			super.handleEvent(event);
		}
	}
}
