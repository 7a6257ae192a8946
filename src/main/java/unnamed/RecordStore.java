package unnamed;

/**
 * The settings records (1 skin, 2 user, 3 password, 4 time-out warning, 6 sound, 7 warning
 * seconds, 8 keep signed in, 10, 11 points, 12 connect decision, 15 start screen, 16 tips, 17
 * delay) in one rms store, kept across restarts, and one rms store per downloaded game. A setting
 * number is its rms record id: the store is made with that many empty records, and an empty
 * record is a setting not set. Every call opens and closes the store itself.
 */
public final class RecordStore {

	private static final String SETTINGS = "settings";
	private static final String GAME = "game";
	private static final int RECORDS = 20;

	private static javax.microedition.rms.RecordStore opened;

	private static javax.microedition.rms.RecordStore settings()
			throws javax.microedition.rms.RecordStoreException {
		javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore(SETTINGS, true);
		while (rs.getNextRecordID() <= RECORDS) {
			rs.addRecord(null, 0, 0);
		}
		return rs;
	}

	private static void close(javax.microedition.rms.RecordStore rs) {
		try {
			if (rs != null)
				rs.closeRecordStore();
		} catch (javax.microedition.rms.RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the settings store, making it if it is missing, until close().
	 */
	public static void open() {
		try {
			opened = settings();
		} catch (javax.microedition.rms.RecordStoreException e) {
			e.printStackTrace();
		}
	}

	public static void close() {
		close(opened);
		opened = null;
	}

	/**
	 * The record, or null when it is not set.
	 */
	public static byte[] getBytes(int id) {
		javax.microedition.rms.RecordStore rs = null;
		try {
			rs = settings();
			byte[] b = rs.getRecord(id);
			return b == null || b.length == 0 ? null : b;
		} catch (javax.microedition.rms.RecordStoreException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(rs);
		}
	}

	public static void putBytes(int id, byte[] b) {
		javax.microedition.rms.RecordStore rs = null;
		try {
			rs = settings();
			rs.setRecord(id, b, 0, b.length);
		} catch (javax.microedition.rms.RecordStoreException e) {
			e.printStackTrace();
		} finally {
			close(rs);
		}
	}

	public static int getInt(int id, int def) {
		byte[] b = getBytes(id);
		return b == null || b.length < 4 ? def : ByteUtil.readInt(b, 0);
	}

	public static void putInt(int id, int v) {
		putBytes(id, ByteUtil.toBytes(v));
	}

	public static boolean getBoolean(int id, boolean def) {
		byte[] b = getBytes(id);
		return b == null ? def : b[0] == 1;
	}

	public static void putBoolean(int id, boolean v) {
		putBytes(id, new byte[] { (byte) (v ? 1 : 0) });
	}

	/**
	 * The defaults the callers read when nothing is stored. Sound (6) is on: the start-up reads it
	 * with true, the Options window with false; on is what a fresh install plays with.
	 */
	public static void loadDefaults() {
		putInt(1, 0);
		putBoolean(4, false);
		putBoolean(6, true);
		putInt(7, 5);
		putBytes(8, new byte[] { 0 });
		putInt(11, 0);
		putBoolean(12, false);
		putInt(15, 19);
		putBoolean(16, true);
		putInt(17, 3);
	}

	/**
	 * Deletes every setting and every downloaded game.
	 */
	public static void clear() {
		String[] names = javax.microedition.rms.RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(SETTINGS) || names[i].startsWith(GAME))
				delete(names[i]);
		}
	}

	private static void delete(String name) {
		try {
			javax.microedition.rms.RecordStore.deleteRecordStore(name);
		} catch (javax.microedition.rms.RecordStoreException e) {
			e.printStackTrace();
		}
	}

	public static boolean isInstalled(int gameId) {
		String[] names = javax.microedition.rms.RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(GAME + gameId))
				return true;
		}
		return false;
	}

	public static void deleteGame(int gameId) {
		if (isInstalled(gameId))
			delete(GAME + gameId);
	}

	/**
	 * Stores a downloaded game (Client, on a successful 20011 reply).
	 */
	public static void putGame(int gameId, byte[] data) {
		deleteGame(gameId);
		javax.microedition.rms.RecordStore rs = null;
		try {
			rs = javax.microedition.rms.RecordStore.openRecordStore(GAME + gameId, true);
			rs.addRecord(data, 0, data.length);
		} catch (javax.microedition.rms.RecordStoreException e) {
			e.printStackTrace();
		} finally {
			close(rs);
		}
	}

	/**
	 * A downloaded game's data, or null when it is not installed.
	 */
	public static byte[] getGame(int gameId) {
		if (!isInstalled(gameId))
			return null;
		javax.microedition.rms.RecordStore rs = null;
		try {
			rs = javax.microedition.rms.RecordStore.openRecordStore(GAME + gameId, false);
			return rs.getRecord(1);
		} catch (javax.microedition.rms.RecordStoreException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(rs);
		}
	}
}
