/*
 * Builds a vertical menu screen from an optional background image, one `Label` per item string,
 * and a cursor sprite. `onKey` moves the cursor between item rows, clamped to the first and last
 * item, and animates the move through `ImageLoader.moveCursor`. FIRE rotates the cursor, repaints,
 * and hands the current index to `onItemChosen`, which each subclass supplies. The cursor's row is
 * kept as an index in `cursorPos`; pixel positions are always recomputed from the item origin, the
 * offset and the spacing.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class MenuScreen extends AppScreen {
	
	private Sprite cursor;
	
	private int cursorPos;
	
	private int count;
	
	private int spacing;
	
	private int itemX0;
	
	private int itemY0;
	
	private int selX0;
	
	private int selY0;
	
	public MenuScreen(String bgImage, String cursImage, int itemX0, int itemY0, int spacing, int selX0, int selY0, String[] items, int textColor, String title) {
		super("Menu", -1, -1, 168, 180, false, true, true, Sprite.TRANS_NONE, title);
		this.spacing = spacing;
		this.itemX0 = itemX0;
		this.itemY0 = itemY0;
		count = items.length;
		this.selX0 = selX0;
		this.selY0 = selY0;
		Image background = null;
		Image cursorImage = null;
		
		// A failed image load is printed and leaves that image null, so the screen is still built
		// without it.
		try {
			if (bgImage != "")
				background = Image.createImage(bgImage);
			if (cursImage != null)
				cursorImage = Image.createImage(cursImage);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		if(background != null){
			Sprite backSprite = new Sprite(background);
			insert(backSprite, 0);
		}
		
		// Without a cursor image of its own, the menu falls back to a shared default cursor image.
		if (cursorImage != null)
			cursor = new Sprite(cursorImage);
		else
			try {
				cursor = new Sprite(Image.createImage("/img/00000/3.png"));
			} catch (IOException ex1) {
				ex1.printStackTrace();
			}
		
		for (int i = 0; i < items.length; i++) {
			// Rows are spaced evenly down the screen; with `itemY0` 20 and `spacing` 16, item 2 is
			// placed at y = 20 + 2 * 16 = 52.
			Label item = new Label(this, itemX0, itemY0 + i * spacing, items[i], textColor);
			this.add(item);
		}
		
		cursorPos = 0;
		// The cursor is inserted at index 0 after the background, so it draws in front of the
		// background.
		insert(cursor, 0);
		// Centring the reference pixel makes the ROT90 transform applied on FIRE turn the cursor
		// about its middle rather than its corner.
		cursor.defineReferencePixel(cursor.getWidth() / 2, cursor.getHeight() / 2);
		cursor.setPosition(itemX0 + selX0, itemY0 + selY0);
	}
	
	public final void onKey(int key) {
		int gameAction = MainCanvas.instance.getGameAction(key);
		
		switch (gameAction) {
			case Canvas.UP:
				cursor.setTransform(Sprite.TRANS_NONE);
				// `last` keeps the old row so the move animates from there; at row 0 both ends are
				// equal and the cursor stays put.
				int last = cursorPos;
				if (cursorPos > 0)
					cursorPos--;
				
				ImageLoader.moveCursor(this, cursor, itemX0 + selX0, itemY0 + selY0 + last * spacing, itemX0 + selX0,
						itemY0 + selY0 + cursorPos * spacing, spacing);
				
				break;
			
			case Canvas.DOWN:
				cursor.setTransform(Sprite.TRANS_NONE);
				last = cursorPos;
				// The limit `count - 1` keeps the cursor on the last item, so three items allow
				// rows 0 to 2.
				if (cursorPos < count - 1)
					cursorPos++;
				
				ImageLoader.moveCursor(this, cursor, itemX0 + selX0, itemY0 + selY0 + last * spacing, itemX0 + selX0,
						itemY0 + selY0 + cursorPos * spacing, spacing);
				
				break;
			
			case Canvas.FIRE:
				cursor.setTransform(Sprite.TRANS_ROT90);
				MainCanvas.instance.repaintAll();
				onItemChosen(cursorPos);
				break;
			
			default:
				break;
		}
	}
	
	public abstract void onItemChosen(int index);
}
