/*
 * Pairs a sprite with four fixed stake values, 1, 5, 25 and 50, read by index 0 to 3.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class StakeTable {
	
	private int[] values;
	
	public Sprite sprite;
	
	public StakeTable(Sprite sprite) {
		this.sprite = sprite;
		values = new int[] { 1, 5, 25, 50 };
	}
	
	public final int valueAt(int index) {
		return values[index];
	}
}
