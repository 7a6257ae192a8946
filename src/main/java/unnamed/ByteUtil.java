/*
 * Reads and writes 2- and 4-byte values, high byte first, in arrays.
 */
package unnamed;

/**
 * Big-endian numbers in byte arrays, as the server's messages carry them.
 */
public final class ByteUtil {

	public static short readShort(byte[] b, int pos) {
		// The mask stops sign extension: bytes 0x01, 0xFF give 511, not -1.
		return (short) (((b[pos] & 0xff) << 8) | (b[pos + 1] & 0xff));
	}

	public static int readInt(byte[] b, int pos) {
		return ((b[pos] & 0xff) << 24) | ((b[pos + 1] & 0xff) << 16)
				| ((b[pos + 2] & 0xff) << 8) | (b[pos + 3] & 0xff);
	}

	public static byte[] toBytes(short v) {
		return new byte[] { (byte) (v >> 8), (byte) v };
	}

	public static byte[] toBytes(int v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}
}
