/*
 * A scrolling board layer: it keeps a list of board items, a selected index, a step value, and two
 * arrow sprites that start hidden. `items` must be assigned before `findItem` is called, or the
 * lookup cannot run.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

public class BoardLayer extends AppContext {
	
	public Sprite upButton;
	
	public Sprite downButton;
	
	public Vector items;
	
	public int selected = 0;
	
	public int step = 1;
	
	public BoardLayer(String name, short layerId) {
		super(name, layerId);
	}
	
	public final void initUpButton() throws IOException {
		upButton = new Sprite(ImageLoader.load("/img/00004/5.png"), 18, 24);
		// Only the up button is inserted into this layer here; index 0 places it in front of
		// earlier layers.
		insert(upButton, 0);
		upButton.setVisible(false);
	}
	
	public final void initDownButton() throws IOException {
		downButton = new Sprite(ImageLoader.load("/img/00004/6.png"), 25, 35);
		downButton.setVisible(false);
	}
	
	/**
	 * Scans in list order and returns the first item whose `index` field equals `id`, or null when
	 * none matches.
	 */
	public final BoardItem findItem(int id) {
		BoardItem item;
		for (int i = 0; i < items.size(); i++)
			if ((item = (BoardItem) items.elementAt(i)).index == id)
				return item;
		return null;
	}
}
