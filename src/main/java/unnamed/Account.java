package unnamed;

import java.util.Vector;

/**
 * The signed-in account. The user name is the literal "" when signed out (callers compare it
 * with != ""). Records 2 and 3 of the RecordStore keep the user name and password.
 */
public final class Account {

	/** What the roulette and slot games stake from. */
	public int balance = 1000;

	private static Account current = new Account();
	private static String username = "";
	private static String password = "";
	private static String nickName = "";
	private static UserInfo userInfo = new UserInfo();
	private static boolean[] imConnected = new boolean[4];

	public static Vector contactList = new Vector();

	public static Account current() {
		return current;
	}

	public static String getUsername() {
		return username;
	}

	public static void setUsername(String name) {
		username = name;
	}

	public static void setPassword(String pass) {
		password = pass;
	}

	public static String getNickName() {
		return nickName;
	}

	public static void setNickName(String name) {
		nickName = name;
	}

	public static UserInfo getUserInfo() {
		return userInfo;
	}

	public static void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	/**
	 * Record 2, or "" when none is stored.
	 */
	public static String loadUsername() {
		return load(2);
	}

	/**
	 * Record 3, or "" when none is stored.
	 */
	public static String loadPassword() {
		return load(3);
	}

	private static String load(int id) {
		byte[] b = RecordStore.getBytes(id);
		if (b == null || b.length == 0)
			return "";
		return new String(b);
	}

	public static void saveUsername(String name) {
		username = name;
		RecordStore.putBytes(2, name.getBytes());
	}

	/**
	 * The user info's name and password become the account's, in memory and in records 2 and 3.
	 */
	public static void save() {
		username = userInfo.username;
		password = userInfo.password;
		RecordStore.putBytes(2, username.getBytes());
		RecordStore.putBytes(3, password.getBytes());
	}

	/**
	 * The user name and password in memory become the stored ones.
	 */
	public static void reload() {
		username = loadUsername();
		password = loadPassword();
	}

	/**
	 * IM 1 to 3 signed in or not.
	 */
	public static void setConnected(int im, boolean on) {
		imConnected[im] = on;
	}

	public static boolean isConnected(int im) {
		return imConnected[im];
	}
}
