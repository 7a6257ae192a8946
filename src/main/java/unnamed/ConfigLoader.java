package unnamed;

/**
 * Reads a downloaded game's wait-list conditions. The stored game starts with a flag byte: 0 no
 * wait list; 1 a wait list, followed by the 2-byte slot, the ranked byte (1 ranked), a length
 * byte and that many condition bytes. The game's own data follows.
 */
public final class ConfigLoader {
	private int gameId;

	public ConfigLoader(int gameId) {
		this.gameId = gameId;
	}

	/**
	 * A byte[][]: element 0 the condition bytes (null when there are none), element 1 the slot
	 * and the ranked flag. Null when the game is not installed or has no wait list.
	 */
	public Object load() {
		byte[] game = RecordStore.getGame(this.gameId);
		if (game == null || game[0] != 1)
			return null;
		byte[][] result = new byte[2][];
		result[1] = new byte[] { game[1], game[2], game[3] };
		int len = game[4] & 0xff;
		if (len > 0) {
			result[0] = new byte[len];
			System.arraycopy(game, 5, result[0], 0, len);
		}
		return result;
	}
}
