package unnamed;

/**
 * Screen 10007, outside this part of the program: it names itself and goes back to the main menu.
 */
public final class ChatScreen extends PlainScreen {
	public ChatScreen() {
		super("ChatScreen", "Chat", "A chat with a contact");
	}
}
