/*
 * Timer callback that animates the roulette selection. In state 1 it flips the blink sprite on
 * each tick, in state 2 it flashes the chip being placed along with the cursor, and in other
 * states it does nothing.
 */
package unnamed;

import java.util.TimerTask;

public final class BlinkTask extends TimerTask {

	private final RouletteScreen screen;

	BlinkTask(RouletteScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		switch (RouletteScreen.getState(screen)) {
		case 1:
			RouletteScreen.getBlinkSprite(screen).setVisible(!RouletteScreen.getBlinkSprite(screen).isVisible());
			MainCanvas.instance.repaintAll();
			break;
		case 2:
			// The chip hides only after 400 ms without a key press, so it stays lit while the
			// player moves it.
			if (RouletteScreen.getChipSprite(screen).isVisible()
					&& System.currentTimeMillis() - RouletteScreen.getLastInputTime(screen) > 400L) {
				RouletteScreen.getChipSprite(screen).setVisible(false);
				RouletteScreen.getCursorSprite(screen).setVisible(false);
			} else {
				RouletteScreen.getChipSprite(screen).setVisible(true);
				RouletteScreen.getCursorSprite(screen).setVisible(true);
			}
			MainCanvas.instance.repaintClip(RouletteScreen.cellOf(screen, RouletteScreen.getSelection(screen)).column - 1,
					RouletteScreen.cellOfLayer(screen, RouletteScreen.getSelectionCopy(screen)).row - 1, 15, 15);
		}
	}

}
