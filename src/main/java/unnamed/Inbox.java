package unnamed;

import java.util.Vector;

/**
 * The messages that came from the server, in arrival order, each an Event of its message id.
 * Replies are taken by id with receive; server-pushed messages with poll. An id marked with
 * expect is awaited: poll leaves it for receive.
 */
public final class Inbox {
	private Vector events = new Vector();
	private Vector awaited = new Vector();

	public synchronized void put(Event event) {
		this.events.addElement(event);
		notifyAll();
	}

	/**
	 * Wakes receive, which gives up when the connection is lost.
	 */
	public synchronized void wake() {
		notifyAll();
	}

	/**
	 * Marks a reply id as awaited and drops the stale replies of that id still queued.
	 */
	public synchronized void expect(int id) {
		for (int i = this.events.size() - 1; i >= 0; i--) {
			if (((Event) this.events.elementAt(i)).type == id)
				this.events.removeElementAt(i);
		}
		Integer key = new Integer(id);
		if (!this.awaited.contains(key))
			this.awaited.addElement(key);
	}

	/**
	 * The first queued message of this id, waiting for it up to timeoutMs. Null on timeout, or as
	 * soon as no connection is open.
	 */
	public synchronized Event receive(int id, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		try {
			for (;;) {
				Event event = take(id, id + 1, false);
				if (event != null)
					return event;
				long left = end - System.currentTimeMillis();
				if (left <= 0 || !Client.instance.connected)
					return null;
				try {
					wait(left);
				} catch (InterruptedException e) {
					return null;
				}
			}
		} finally {
			this.awaited.removeElement(new Integer(id));
		}
	}

	/**
	 * The first queued message whose id is in [fromId, toId) and not awaited, or null; does not
	 * wait.
	 */
	public synchronized Event poll(int fromId, int toId) {
		return take(fromId, toId, true);
	}

	private Event take(int fromId, int toId, boolean skipAwaited) {
		for (int i = 0; i < this.events.size(); i++) {
			Event event = (Event) this.events.elementAt(i);
			if (event.type >= fromId && event.type < toId
					&& !(skipAwaited && this.awaited.contains(new Integer(event.type)))) {
				this.events.removeElementAt(i);
				return event;
			}
		}
		return null;
	}
}
