package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A betting table: a grid of cells whose points start at boundsX, boundsY and step padX, padY per
 * column and row, a stake selector with its slots (stake, cursorIndex, selectSlot), the selection
 * cursor, the sprite sheet that the chips are cut from, and the player's balance in the top-left
 * corner with the last round's result in the bottom-left one. The stakes leave the balance when the
 * chips are placed, so a round's win comes back through payOut alone.
 */
public class TableScreen extends AppContext {
	public int boundsX;
	public int boundsY;
	public int padX;
	public int padY;

	/** The stake selector's top-left corner; its slots are 6 px apart, slot 0 lowest. */
	public int originX;
	public int originY;

	public StakeTable stake;
	public int cursorIndex;
	public Selection selection = new Selection();

	/** The stakes of the bets on the table (the last round's after a spin). */
	public int pendingTotal;

	/** Chips are cellSize squares, the chip of stake slot n in row n; the cursor is the row below. */
	public Image spriteSheet;
	public int cellSize = 15;

	private Label balanceLabel;
	private Label resultLabel;

	public TableScreen(String name, short id) {
		super(name, id);
		balanceLabel = new Label(this, 2, 2, "", 0x000000);
		add(balanceLabel);
		resultLabel = new Label(this, 2, height - MainCanvas.enLocale.fontHeight() - 2, "", 0x000000);
		add(resultLabel);
		refreshDisplay();
	}

	/** 0 to n - 1 at random. */
	public final int roll(int n) {
		return random.nextInt(n);
	}

	/**
	 * Takes the sprite sheet, with the selection cursor cut from it, and lays the whole sheet as a
	 * background at x, y, shown only when visible.
	 */
	public final void setBackground(Image image, int x, int y, boolean visible) {
		this.spriteSheet = image;
		Sprite background = new Sprite(image);
		background.setPosition(x, y);
		background.setVisible(visible);
		insert(background, 0);
		selection.sprite = new Sprite(Image.createImage(image, 0, 4 * cellSize, cellSize, cellSize, Sprite.TRANS_NONE));
	}

	/** Scrolls the table's view so that x, y is drawn at the screen's top-left corner. */
	public final void setOffset(int x, int y) {
		setViewWindow(x, y, width, height);
	}

	/** Moves the selection cursor to x, y, above every other sprite. */
	public final void setCursorPosition(int x, int y) {
		selection.sprite.setPosition(x, y);
		insert(selection.sprite, 0);
	}

	/** Shows stake slot index on the selector and points the cursor at it. */
	public final void selectSlot(int index) {
		stake.sprite.setFrame(index);
		setCursorPosition(originX + 15, originY + 8 + (4 - index) * 6);
	}

	/** The screen point of a table cell, with x in column and y in row. */
	public final Cell cellToPoint(Cell cell) {
		return new Cell(boundsX + cell.column * padX, boundsY + cell.row * padY);
	}

	public final void refreshDisplay() {
		balanceLabel.setText(new StringBuffer().append("Balance ").append(Account.current().balance).toString());
	}

	/**
	 * Shows the round's net result, the win less the stakes. The balance itself already lost the
	 * stakes when the chips were placed.
	 */
	public final void showResult(int net) {
		resultLabel.setText(new StringBuffer().append("Round ").append(net > 0 ? "+" : "").append(net).toString());
	}

	/** Pays the round's win, stakes included, into the balance. */
	public final void payOut(int win) {
		Account.current().balance += win;
	}
}
