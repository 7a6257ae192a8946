package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * One reel of the slot machine: a strip of symbol indices shown three rows high at x, y, the middle
 * row being the payline. Each symbol is drawn with the frame that rowOrder gives for it. Four
 * copies of the symbol sprite make the rows, the fourth for the symbol that scrolls in.
 */
public final class Reel {
	/** The strip entry that lands on the payline. */
	public int targetStop;

	private int[] strip;
	private int symbolHeight;
	private int x;
	private int y;
	private Sprite[] rows = new Sprite[4];

	public Reel(AppContext context, Sprite sprite, int symbolHeight, int[] strip, int x, int y) {
		this.strip = strip;
		this.symbolHeight = symbolHeight;
		this.x = x;
		this.y = y;
		for (int i = 0; i < rows.length; i++) {
			rows[i] = i == 0 ? sprite : new Sprite(sprite);
			context.insert(rows[i], 0);
		}
	}

	/**
	 * Shows the strip offset pixels away from its rest on targetStop. Every symbolHeight of offset
	 * turns the strip once round, so at any whole number of symbols (BaseScreen.snapToCell) the
	 * strip entry at targetStop is on the payline.
	 */
	public final void scrollTo(int offset, int[] rowOrder) {
		int length = strip.length * symbolHeight;
		// the strip's pixel at the top of the window, one symbol above the payline
		int top = ((targetStop - 1) * symbolHeight + offset * strip.length) % length;
		if (top < 0) {
			top += length;
		}
		int first = top / symbolHeight;
		int shift = top % symbolHeight;
		for (int i = 0; i < rows.length; i++) {
			rows[i].setFrame(rowOrder[strip[(first + i) % strip.length]]);
			rows[i].setPosition(x, y + i * symbolHeight - shift);
			rows[i].setVisible(i * symbolHeight - shift < 3 * symbolHeight);
		}
	}
}
