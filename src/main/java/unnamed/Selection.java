package unnamed;

import javax.microedition.lcdui.game.Sprite;

/**
 * The table's selection: the cell a chip is being placed on, and the cursor sprite that marks the
 * chosen stake slot or the spin button.
 */
public final class Selection extends Cell {
	public Sprite sprite;
}
