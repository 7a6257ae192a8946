package unnamed;

/**
 * A place on a board: a column and a row. The table screens also use it for a pixel point, with x
 * in column and y in row (TableScreen.cellToPoint).
 */
public class Cell {
	public int column;
	public int row;

	public Cell() {
	}

	public Cell(int column, int row) {
		this.column = column;
		this.row = row;
	}
}
