package unnamed;

/**
 * The free heap, which the canvas logs on every key.
 */
public final class MemoryMonitor {
	public static long freeMemory() {
		return Runtime.getRuntime().freeMemory();
	}
}
