package unnamed;

/**
 * One game of the lobby: its id, texts, menu kind (0 run, 1 wait, 2 wait and run), the column and
 * row of its icon in the 24x24 icon sheet, whether it is downloaded from the server, whether it is
 * installed, and its wait-list slot (-1 when not waiting).
 */
public final class GameEntry {
	public int gameId;
	public String title;
	public String description;
	public int kind;
	public int iconCol;
	public int iconRow;
	public boolean downloadable;
	public boolean installed = false;
	public int waitingSlot = -1;

	public GameEntry(int gameId, String title, String description, int kind, int iconCol, int iconRow,
			boolean downloadable) {
		this.gameId = gameId;
		this.title = title;
		this.description = description;
		this.kind = kind;
		this.iconCol = iconCol;
		this.iconRow = iconRow;
		this.downloadable = downloadable;
	}
}
