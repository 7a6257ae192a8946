package unnamed;

/**
 * One message: a control's event (2 pressed, 3 toggled, 5 changed, 7 enter), a server message or
 * reply (its id and payload), or a screen request (1111 remove, 1234 show). data is the control,
 * the payload or the screen.
 */
public final class Event {
	public int type;
	public Object data;

	public Event(int type, Object data) {
		this.type = type;
		this.data = data;
	}
}
