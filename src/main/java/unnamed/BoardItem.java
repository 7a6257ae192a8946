package unnamed;

/**
 * An item of a BoardLayer, found by its index (BoardLayer.findItem).
 */
public class BoardItem {
	public int index;

	public BoardItem(int index) {
		this.index = index;
	}
}
