package unnamed;

/**
 * The game server's ports, tried in this order by ServerApi.tryConnect(-1, ...).
 */
public final class PortList {
	public static int[] ports = { 45000, 45001, 45002 };
}
