package unnamed;

/**
 * A request for the screen of a kind, with an argument, queued on the canvas.
 */
public final class ScreenRequest {
	public int kind;
	public Object argument;

	public ScreenRequest(int kind, Object argument) {
		this.kind = kind;
		this.argument = argument;
	}
}
