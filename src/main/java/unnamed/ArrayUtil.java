package unnamed;

public final class ArrayUtil {

	/**
	 * Sets buf[from] up to, not including, buf[to] to value.
	 */
	public static void fill(byte[] buf, byte value, int from, int to) {
		for (int i = from; i < to; i++) {
			buf[i] = value;
		}
	}

	/**
	 * Prints len bytes from off in hex, for checking what is about to be sent.
	 */
	public static void printHex(byte[] buf, int off, int len) {
		StringBuffer sb = new StringBuffer();
		for (int i = off; i < off + len; i++) {
			sb.append(Integer.toHexString((buf[i] & 0xff) | 0x100).substring(1)).append(' ');
		}
		System.out.println(sb.toString());
	}
}
