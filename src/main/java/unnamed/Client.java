package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The link to the game server. Every message either way is framed the same: a 2-byte message id,
 * a 4-byte data length, then the data, big-endian. connect sends a hello (id 5000, the 2-byte
 * connection type); the server answers 5000 with a 4-byte code, 0 meaning accepted. A reader
 * thread puts every incoming message in the inbox as Event(id, data), the 5000 reply with an
 * Integer code as data.
 */
public final class Client {
	public static Client instance = new Client();
	public static Inbox inbox = new Inbox();

	/** The game id being downloaded; a successful 20011 reply is stored under it. */
	public static int target;

	/** True while a connection to the server is open. */
	public volatile boolean connected;

	private StreamConnection connection;
	private DataOutputStream out;

	/**
	 * Opens a socket to host:port and sends the hello. A connection that cannot be opened puts
	 * a 5000 reply with code -1 in the inbox at once.
	 */
	public synchronized void connect(String host, int port, short type) {
		close();
		inbox.expect(5000);
		try {
			this.connection = (StreamConnection) Connector.open("socket://" + host + ":" + port);
			this.out = this.connection.openDataOutputStream();
			DataInputStream in = this.connection.openDataInputStream();
			this.connected = true;
			new Reader(this.connection, in).start();
			send((short) 5000, ByteUtil.toBytes(type));
		} catch (IOException e) {
			System.out.println("connect failed: " + e);
			close();
			inbox.put(new Event(5000, new Integer(-1)));
		}
	}

	public synchronized void flush() {
		try {
			if (this.out != null)
				this.out.flush();
		} catch (IOException e) {
			close();
		}
	}

	public void send(short id) {
		send(id, new byte[0]);
	}

	/**
	 * Sends one message; without a connection it is dropped.
	 */
	public synchronized void send(short id, byte[] data) {
		if (this.out == null)
			return;
		try {
			this.out.writeShort(id);
			this.out.writeInt(data.length);
			this.out.write(data);
			this.out.flush();
		} catch (IOException e) {
			System.out.println("send failed: " + e);
			close();
		}
	}

	/**
	 * A command whose data is one 4-byte int.
	 */
	public void sendCommand(short id, int value) {
		send(id, ByteUtil.toBytes(value));
	}

	public void sendCommand(short id, byte[] data) {
		send(id, data);
	}

	public synchronized void close() {
		this.connected = false;
		try {
			if (this.out != null)
				this.out.close();
			if (this.connection != null)
				this.connection.close();
		} catch (IOException e) {
		}
		this.out = null;
		this.connection = null;
		inbox.wake();
	}

	/**
	 * Called by a connection's reader when that connection ends.
	 */
	private synchronized void lost(StreamConnection c) {
		if (c == this.connection)
			close();
	}

	private final class Reader extends Thread {
		private StreamConnection c;
		private DataInputStream in;

		Reader(StreamConnection c, DataInputStream in) {
			this.c = c;
			this.in = in;
		}

		public void run() {
			try {
				for (;;) {
					int id = this.in.readUnsignedShort();
					byte[] data = new byte[this.in.readInt()];
					this.in.readFully(data);
					if (id == 5000) {
						int code = ByteUtil.readInt(data, 0);
						inbox.put(new Event(id, new Integer(code)));
						if (code != 0)
							break;
						continue;
					}
					if (id == 20011 && data.length > 0 && data[0] == 1) {
						byte[] game = new byte[data.length - 1];
						System.arraycopy(data, 1, game, 0, game.length);
						RecordStore.putGame(target, game);
					}
					inbox.put(new Event(id, data));
				}
			} catch (IOException e) {
				System.out.println("connection closed: " + e);
			}
			try {
				this.in.close();
			} catch (IOException e) {
			}
			lost(this.c);
		}
	}
}
