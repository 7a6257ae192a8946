package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Client's framing and the inbox's reply matching, against a peer socket of the test's own (no
 * phone: the connection needs only Connector).
 */
public class ClientTest {
	private ServerSocket listener;
	private Socket peer;
	private DataInputStream in;
	private DataOutputStream out;

	@Before
	public void connect() throws Exception {
		this.listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Client.instance.connect("127.0.0.1", this.listener.getLocalPort(), (short) 7);
		this.peer = this.listener.accept();
		this.in = new DataInputStream(this.peer.getInputStream());
		this.out = new DataOutputStream(this.peer.getOutputStream());
		// the hello: id 5000, length 2, the connection type
		assertFrame(5000, new byte[] { 0, 7 });
	}

	@After
	public void close() throws Exception {
		this.peer.close();
		this.listener.close();
	}

	private void assertFrame(int id, byte[] data) throws Exception {
		assertEquals(id, this.in.readUnsignedShort());
		byte[] got = new byte[this.in.readInt()];
		this.in.readFully(got);
		assertArrayEquals(data, got);
	}

	private void frame(int id, byte[] data) throws Exception {
		this.out.writeShort(id);
		this.out.writeInt(data.length);
		this.out.write(data);
		this.out.flush();
	}

	@Test
	public void repliesArePickedByIdAndPushedMessagesByPoll() throws Exception {
		frame(5000, new byte[] { 0, 0, 0, 0 });
		Thread.sleep(200);
		// the awaited connect reply is not handed to the screens' poll (MainCanvas polls 0-20000)
		assertNull(Client.inbox.poll(0, 20000));
		assertEquals(new Integer(0), Client.inbox.receive(5000, 2000).data);
		assertTrue(Client.instance.connected);

		Client.inbox.expect(20001);
		Client.instance.send((short) 20001, new byte[] { 9 });
		assertFrame(20001, new byte[] { 9 });
		Client.instance.sendCommand((short) 20012, 258);
		assertFrame(20012, new byte[] { 0, 0, 1, 2 });
		Client.instance.sendCommand((short) 2, (byte) 0);
		assertFrame(2, new byte[] { 0, 0, 0, 0 });

		// an invitation and a late reply to another request arrive before the awaited reply
		frame(0, new byte[] { 1, 2 });
		frame(20005, new byte[] { 1 });
		frame(20001, new byte[] { 4, 5 });
		Event reply = Client.inbox.receive(20001, 2000);
		assertEquals(20001, reply.type);
		assertArrayEquals(new byte[] { 4, 5 }, (byte[]) reply.data);
		Event pushed = Client.inbox.poll(0, 20000);
		assertEquals(0, pushed.type);
		assertArrayEquals(new byte[] { 1, 2 }, (byte[]) pushed.data);
		assertNull(Client.inbox.poll(0, 20000));

		// awaiting 20005 again drops the late one, so the new wait times out
		Client.inbox.expect(20005);
		long start = System.currentTimeMillis();
		assertNull(Client.inbox.receive(20005, 300));
		assertTrue(System.currentTimeMillis() - start >= 250);
	}

	@Test
	public void lostOrRefusedConnectionsAnswerAtOnce() throws Exception {
		frame(5000, new byte[] { 0, 0, 0, 0 });
		assertEquals(new Integer(0), Client.inbox.receive(5000, 2000).data);
		Client.inbox.expect(20001);
		Client.instance.send((short) 20001, new byte[] { 0 });
		this.peer.close();
		long start = System.currentTimeMillis();
		assertNull(Client.inbox.receive(20001, 10000));
		assertTrue(System.currentTimeMillis() - start < 2000);
		assertFalse(Client.instance.connected);

		// without a connection a request does not wait out its time-out
		start = System.currentTimeMillis();
		assertNull(ServerApi.request((short) 20005, new byte[0], 10000));
		assertTrue(System.currentTimeMillis() - start < 500);

		// a refused connection is a failed connect reply, at once
		int port = this.listener.getLocalPort();
		this.listener.close();
		start = System.currentTimeMillis();
		Client.instance.connect("127.0.0.1", port, (short) 1);
		assertEquals(new Integer(-1), Client.inbox.receive(5000, 10000).data);
		assertTrue(System.currentTimeMillis() - start < 2000);
		assertFalse(Client.instance.connected);
	}
}
