package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;

/**
 * The slot machine (game id 2), played with the player's balance as credits. UP or RIGHT raises
 * the bet, DOWN or LEFT lowers it, FIRE spins; the left soft key leaves for the main menu.
 */
public final class SlotMachineScreen extends AppContext {
	private static final int[] BETS = {1, 5, 25, 50};

	private GameScreen game;
	private int betIndex = 0;

	public SlotMachineScreen() {
		super("SlotMachine", (short) 2);
		MidiPlayer.loadSounds(new String[]{"/snd/pooh.mid", "/snd/ball.mid"});
		try {
			game = new GameScreen(this, Account.current().balance);
		} catch (IOException e) {
			e.printStackTrace();
		}
		game.setBet(BETS[betIndex]);
	}

	public final void handleKeyPress(int keyCode) {
		switch (MainCanvas.instance.getGameAction(keyCode)) {
			case Canvas.UP:
			case Canvas.RIGHT:
				betIndex = Math.min(betIndex + 1, BETS.length - 1);
				game.setBet(BETS[betIndex]);
				break;
			case Canvas.DOWN:
			case Canvas.LEFT:
				betIndex = Math.max(betIndex - 1, 0);
				game.setBet(BETS[betIndex]);
				break;
			case Canvas.FIRE:
				game.spin();
				break;
			default:
				break;
		}
	}
}
