/*
 * Keeps item texts and their data side by side, the index shown in the closed field, and a
 * highlight that moves only while the list is open. handleKey opens the list, moves the highlight,
 * and on FIRE copies it into selectedIndex before sending the event to the owner. paint draws the
 * field and, while open, a scrolled window of rows below it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A drop-down list. FIRE opens it below the field, at most listHeight pixels tall; UP and DOWN
 * move through the items and FIRE selects the highlighted one, which sends event 5 to the window.
 */
public final class OptionList extends Control {
	private Vector items = new Vector();
	/**
	 * Grows in step with items through addItem, so one index reaches an entry's text and its data;
	 * the data is null for items added without any.
	 */
	private Vector itemData = new Vector();
	private int listHeight;
	private boolean open = false;
	/**
	 * Set from selectedIndex each time the list opens, so UP and DOWN start from the current
	 * choice.
	 */
	private int highlighted;
	public int selectedIndex = 0;

	public OptionList(AppScreen owner, int x, int y, int width, int height, int listHeight, String tip) {
		super(owner, x, y, true, false, tip);
		this.width = width;
		this.height = height;
		this.listHeight = listHeight;
	}

	public final void addItem(String item) {
		addItem(item, null);
	}

	public final void addItem(String item, Object data) {
		items.addElement(item);
		itemData.addElement(data);
	}

	public final int getItemCount() {
		return items.size();
	}

	public final Object getItemData(int index) {
		return itemData.elementAt(index);
	}

	/**
	 * Needs at least one item: selectedIndex stays 0 on an empty list, and elementAt(0) then
	 * throws.
	 */
	public final Object getSelectedData() {
		return itemData.elementAt(selectedIndex);
	}

	public final void select(int index) {
		if (index >= 0 && index < items.size()) {
			selectedIndex = index;
			owner.refresh();
		}
	}

	public final void paint() {
		Graphics g = MainCanvas.instance.graphics;
		int left = owner.x + x;
		int top = owner.y + y;
		int rowHeight = MainCanvas.enLocale.fontHeight();
		g.setColor(0xFFFFFF);
		g.fillRect(left, top, width, height);
		g.setColor(0x7F9DB9);
		g.drawRect(left, top, width - 1, height - 1);
		g.setColor(0x000000);
		if (items.size() > 0) {
			MainCanvas.enLocale.drawString(g, (String) items.elementAt(selectedIndex), left + 2,
					top + (height - rowHeight) / 2, Graphics.TOP | Graphics.LEFT);
		}
		// the arrow of the drop-down button
		g.fillTriangle(left + width - 9, top + 4, left + width - 3, top + 4, left + width - 6, top + height - 4);
		if (open) {
			// Rows shown are as many as fit in listHeight, capped by the item count, at least one;
			// listHeight 40, a 12-pixel font and 5 items give 3 rows.
			int rows = Math.max(1, Math.min(items.size(), listHeight / rowHeight));
			// Keeps the highlight as the last visible row once it passes the window: with 3 rows,
			// 5 items and highlight 4, first is min(2, 2) = 2.
			int first = Math.max(0, Math.min(highlighted - rows + 1, items.size() - rows));
			int listTop = top + height;
			g.setColor(0xFFFFFF);
			g.fillRect(left, listTop, width, rows * rowHeight);
			for (int i = 0; i < rows; i++) {
				if (first + i == highlighted) {
					g.setColor(0x316AC5);
					g.fillRect(left, listTop + i * rowHeight, width, rowHeight);
					g.setColor(0xFFFFFF);
				} else {
					g.setColor(0x000000);
				}
				MainCanvas.enLocale.drawString(g, (String) items.elementAt(first + i), left + 2,
						listTop + i * rowHeight, Graphics.TOP | Graphics.LEFT);
			}
			g.setColor(0x000000);
			g.drawRect(left, listTop, width - 1, rows * rowHeight - 1);
		}
		super.paint();
	}

	public final boolean handleKey(int keyCode) {
		int action = MainCanvas.instance.getGameAction(keyCode);
		if (!open) {
			// A closed list takes only FIRE, and only when it has items; returning false leaves
			// every other key to the caller.
			if (action != Canvas.FIRE || items.size() == 0) {
				return false;
			}
			open = true;
			highlighted = selectedIndex;
		} else if (action == Canvas.UP) {
			highlighted = Math.max(0, highlighted - 1);
		} else if (action == Canvas.DOWN) {
			highlighted = Math.min(items.size() - 1, highlighted + 1);
		} else if (action == Canvas.FIRE) {
			open = false;
			selectedIndex = highlighted;
			MainCanvas.instance.repaintAll();
			owner.handleEvent(new Event(5, this));
			return true;
		}
		MainCanvas.instance.repaintAll();
		return true;
	}
}
