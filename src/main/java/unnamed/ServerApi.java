/*
 * Static wrappers for request and reply exchanges with a game server through `Client.instance` and
 * `Client.inbox`. Most calls go through `request`, which registers the expected message id, sends
 * a hand-packed byte payload, and waits for the matching reply. Payloads use length-prefixed
 * strings, fixed-width fields padded with spaces (byte 32), and shorts written by `ByteUtil`. Most
 * replies are byte arrays whose first byte is returned as the result code. A missing reply becomes
 * -1, or null for methods that return data.
 */
package unnamed;

import com.misterthumb.tiger.DefaultMIDlet;

import java.util.Vector;

public final class ServerApi {
	
	public static int tryConnect(int port, short type) {
		// The host comes from the application property, with a built-in default when it is missing
		// or blank.
		String host = DefaultMIDlet.midlet.getAppProperty("Host-Name");
		if (host == null || host.trim().length() == 0)
			host = "gameserver.example";
		
		int respCode;
		Event ev;
		// With a fixed port, one attempt is made and the `Integer` carried by the reply is
		// returned as it stands; a missing reply gives -1.
		if (port != -1) {
			Client.instance.connect(host, port, type);
			Client.instance.flush();
			ev = Client.inbox.receive(5000, 15000L);
			if (ev == null)
				return -1;
			return ((Integer) ev.data).intValue();
		}
		
		// Otherwise ports are tried in `PortList` order, stopping at the first whose reply code is
		// 0. Non-zero codes and timeouts just move on, and -1 means every port failed.
		for (int i = 0; i < PortList.ports.length; i++) {
			System.out.println(new StringBuffer().append("try port").append(PortList.ports[i]).toString());
			Client.instance.connect(host, PortList.ports[i], type);
			Client.instance.flush();
			ev = Client.inbox.receive(5000, 15000L);
			if (ev != null) {
				respCode = ((Integer) ev.data).intValue();
				if (respCode == 0)
					return 0;
			}
		}
		
		return -1;
	}
	
	public static UserInfo fetchUserInfo() {
		UserInfo info = new UserInfo();
		// Registers the id before sending, the same order `request` uses, but with a longer wait.
		Client.inbox.expect(20001);
		Client.instance.send((short) 20001, new byte[] { 0 });
		Event ev = Client.inbox.receive(20001, 30000L);
		if (ev == null) {
			System.out.println("get userinfo time out!");
			return null;
		}
		
		byte[] data = (byte[]) ev.data;
		// Username and password come from local account storage, not from the reply.
		info.username = Account.loadUsername();
		info.password = Account.loadPassword();
		// The reply is fixed-width: nickname in bytes 0-7, gender, age, country and province in
		// bytes 8-11, email in 12-51, phone in 52-71, and an int read at 72.
		info.nickName = new String(data, 0, 8);
		info.gender = data[8];
		info.age = data[9];
		info.country = data[10];
		info.province = data[11];
		info.email = new String(data, 12, 40);
		info.cellPhone = new String(data, 52, 20);
		info.thumbPoints = ByteUtil.readInt(data, 72);
		return info;
	}
	
	public static ListEntry[] fetchEntries(int type) {
		// The list type is sent as a two-byte short.
		Event ev = request((short) 20015, ByteUtil.toBytes((short) type), 20000);
		if (ev != null) {
			int pos = 0;
			byte[] data = (byte[]) ev.data;
			// The first byte is the entry count, read as a signed byte. Each entry is then three
			// shorts (id, level, code), a length byte, and that many text bytes.
			ListEntry[] entries = new ListEntry[data[pos++]];
			for (int i = 0; i < entries.length; i++) {
				entries[i] = new ListEntry();
				entries[i].id = ByteUtil.readShort(data, pos);
				pos += 2;
				entries[i].level = ByteUtil.readShort(data, pos);
				pos += 2;
				entries[i].code = ByteUtil.readShort(data, pos);
				pos += 2;
				int nameLen = data[pos];
				pos++;
				int j;
				entries[i].name = "";
				entries[i].note = "";
				// name and note share one field, separated by a zero byte
				for (j = 0; j < nameLen; j++) {
					if (data[pos + j] == 0)
						break;
					entries[i].name = new StringBuffer().append(entries[i].name).append(new String(data, pos + j, 1)).toString();
				}
				// The loop resumes one past the zero byte. For the 5 bytes 'a' 'b' 0 'c' 'd', name
				// is "ab" and note is "cd". With no zero byte, `j` passes `nameLen` and note stays
				// empty.
				for (j++; j < nameLen; j++) {
					entries[i].note = new StringBuffer().append(entries[i].note).append(new String(data, pos + j, 1)).toString();
				}
				pos += nameLen;
			}
			return entries;
		}
		
		return null;
	}
	
	/**
	 * Sends three length-prefixed strings: screen name, password, platform. For example "ab",
	 * "" and "X1" give 2 'a' 'b' 0 2 'X' '1', 7 bytes. A reply of 0 stores the screen name as the
	 * username.
	 */
	public static int signIn(String screenName, String password) {
		screenName = screenName.trim();
		password = password.trim();
		String platform = System.getProperty("microedition.platform");
		if (platform == null)
			platform = "Unknown";
		platform = platform.trim();
		System.out.println(new StringBuffer().append("cellphone platform:").append(platform).toString());
		
		int nameLen = screenName.length();
		int passLen = password.length();
		int platLen = platform.length();
		byte[] buf = new byte[3 + nameLen + passLen + platLen];
		// Prefilling with spaces matches the padding used by the other payloads, though every byte
		// here is then overwritten.
		ArrayUtil.fill(buf, (byte) 32, 0, buf.length);
		int pos = 0;
		buf[pos++] = (byte) nameLen;
		System.arraycopy(screenName.getBytes(), 0, buf, pos, nameLen);
		pos += nameLen;
		buf[pos++] = (byte) passLen;
		if (passLen > 0)
			System.arraycopy(password.getBytes(), 0, buf, pos, passLen);
		pos += passLen;
		buf[pos++] = (byte) platLen;
		System.arraycopy(platform.getBytes(), 0, buf, pos, platLen);
		
		Event ev = request((short) 20004, buf, 20000);
		if (ev != null) {
			if (((byte[]) ev.data)[0] == 0)
				Account.saveUsername(screenName);
			return ((byte[]) ev.data)[0];
		} else
			return -1;
		
	}
	
	public static int sendNames(String[] names, boolean check) {
		byte[] buf = new byte[8 * names.length + 1];
		ArrayUtil.fill(buf, (byte) 32, 0, buf.length);
		int pos = 0;
		// The first byte is 0 when `check` is true, else 1. Each name then takes a fixed 8-byte
		// slot. For "ann" and "bo" the buffer is 17 bytes, with "ann" at 1-3 and "bo" at 9-10, and
		// spaces elsewhere.
		buf[pos++] = (byte) (check ? 0 : 1);
		for (int i = 0; i < names.length; i++) {
			// A name must be at most 8 characters to stay inside its slot.
			System.arraycopy(names[i].getBytes(), 0, buf, pos + 8 * i, names[i].length());
		}
		
		Event ev = request((short) 20009, buf, 5000);
		if (ev != null)
			return ((byte[]) ev.data)[0];
		else
			return -1;
	}
	
	public static int sendName(String name, boolean check) {
		// This is the one-name form of `sendNames`: a flag byte plus one space-padded 8-byte slot,
		// sent with the same message id.
		byte[] buf = new byte[9];
		ArrayUtil.fill(buf, (byte) 32, 0, buf.length);
		int pos = 0;
		buf[pos++] = (byte) (check ? 0 : 1);
		System.arraycopy(name.getBytes(), 0, buf, pos, name.length());
		
		Event ev = request((short) 20009, buf, 5000);
		if (ev != null)
			return ((byte[]) ev.data)[0];
		else
			return -1;
	}
	
	public static int signOut() {
		Client.inbox.expect(20005);
		// Sign-out carries no payload and waits up to 30000 for the reply.
		Client.instance.send((short) 20005);
		Event ev = Client.inbox.receive(20005, 30000L);
		if (ev != null)
			return ((byte[]) ev.data)[0];
		else
			return -1;
	}
	
	public static int saveUserInfo(UserInfo info) {
		// Trimming writes back into the caller's `UserInfo`, so the caller sees the trimmed
		// strings after the call.
		info.username = info.username.trim();
		info.password = info.password.trim();
		int unLen = info.username.length();
		int pwLen = info.password.length();
		// The fixed part is 74 bytes: 2 length bytes, an 8-byte nickname, 4 single bytes, a
		// 40-byte email and a 20-byte phone. This is the same layout `fetchUserInfo` reads,
		// preceded by length-prefixed username and password.
		byte[] buf = new byte[74 + unLen + pwLen];
		ArrayUtil.fill(buf, (byte) 32, 0, buf.length);
		int pos = 0;
		buf[pos++] = (byte) unLen;
		System.arraycopy(info.username.getBytes(), 0, buf, pos, info.username.length());
		pos += unLen;
		buf[pos++] = (byte) pwLen;
		System.arraycopy(info.password.getBytes(), 0, buf, pos, info.password.length());
		pos += pwLen;
		System.arraycopy(info.nickName.getBytes(), 0, buf, pos, info.nickName.length());
		pos += 8;
		buf[pos++] = (byte) info.gender;
		buf[pos++] = (byte) info.age;
		buf[pos++] = (byte) info.country;
		buf[pos++] = (byte) info.province;
		System.arraycopy(info.email.getBytes(), 0, buf, pos, info.email.length());
		pos += 40;
		System.arraycopy(info.cellPhone.getBytes(), 0, buf, pos, info.cellPhone.length());
		
		Event ev = request((short) 20000, buf, 20000);
		if (ev != null)
			return ((byte[]) ev.data)[0];
		else
			return -1;
	}
	
	public static int updateUserInfo(UserInfo info) {
		info.username = info.username.trim();
		info.password = info.password.trim();
		int unLen = info.username.length();
		int pwLen = info.password.length();
		// The bytes are identical to `saveUserInfo`; only the message id differs.
		byte[] buf = new byte[74 + unLen + pwLen];
		ArrayUtil.fill(buf, (byte) 32, 0, buf.length);
		int pos = 0;
		buf[pos++] = (byte) unLen;
		System.arraycopy(info.username.getBytes(), 0, buf, pos, info.username.length());
		pos += unLen;
		buf[pos++] = (byte) pwLen;
		System.arraycopy(info.password.getBytes(), 0, buf, pos, info.password.length());
		pos += pwLen;
		System.arraycopy(info.nickName.getBytes(), 0, buf, pos, info.nickName.length());
		pos += 8;
		buf[pos++] = (byte) info.gender;
		buf[pos++] = (byte) info.age;
		buf[pos++] = (byte) info.country;
		buf[pos++] = (byte) info.province;
		System.arraycopy(info.email.getBytes(), 0, buf, pos, info.email.length());
		pos += 40;
		System.arraycopy(info.cellPhone.getBytes(), 0, buf, pos, info.cellPhone.length());
		
		Event ev = request((short) 20003, buf, 20000);
		if (ev != null)
			return ((byte[]) ev.data)[0];
		else
			return -1;
	}
	
	/**
	 * Layout: game id and slot as shorts, a length byte, then the data. ranked forces length 0,
	 * and so does data starting with four zero bytes. Game 1, slot 2 and three data bytes make 8
	 * bytes with length 3.
	 */
	public static int enterWaitList(int gameId, int slot, byte[] data, boolean ranked) {
		int len = ranked ? 0 : data == null ? 0 : data.length;
		if (data != null && data.length >= 4
				&& data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 0)
			len = 0;
		byte[] buf = new byte[5 + len];
		
		int pos = 0;
		System.arraycopy(ByteUtil.toBytes((short) gameId), 0, buf, pos, 2);
		pos += 2;
		System.arraycopy(ByteUtil.toBytes((short) slot), 0, buf, pos, 2);
		pos += 2;
		buf[pos] = (byte) len;
		// high bit of the length byte marks a ranked wait
		if (ranked)
			buf[pos] |= 0x80;
		pos++;
		
		// With `len` 0, only the 5 header bytes are sent.
		if (len > 0)
			System.arraycopy(data, 0, buf, pos, len);
		Event ev = request((short) 20007, buf, 20000);
		if (ev != null)
			return ((byte[]) ev.data)[0];
		else
			return -1;
	}
	
	public static int leaveWaitList(int gameId, int slot) {
		byte[] buf = new byte[4];
		int pos = 0;
		// The payload is the game id and slot as two shorts, 4 bytes in all.
		System.arraycopy(ByteUtil.toBytes((short) gameId), 0, buf, pos, 2);
		pos += 2;
		System.arraycopy(ByteUtil.toBytes((short) slot), 0, buf, pos, 2);
		
		Event ev = request((short) 20008, buf, 20000);
		// Any reply counts as success; its content is not read.
		if (ev != null)
			return 0;
		else
			return -1;
	}
	
	public static int sendEntry(int entryId, String entryName, String entryStage) {
		entryName = entryName.trim();
		entryStage = entryStage.trim();
		int nameLen = entryName.length();
		int stageLen = entryStage.length();
		// Layout: an id byte, then length-prefixed name and stage. Id 3 with "ab" and "c" gives 3
		// 2 'a' 'b' 1 'c', 6 bytes.
		byte[] buf = new byte[3 + nameLen + stageLen];
		int pos = 0;
		buf[pos++] = (byte) entryId;
		buf[pos++] = (byte) nameLen;
		System.arraycopy(entryName.getBytes(), 0, buf, pos, nameLen);
		pos += nameLen;
		buf[pos++] = (byte) stageLen;
		System.arraycopy(entryStage.getBytes(), 0, buf, pos, stageLen);
		
		Event ev = request((short) 20022, buf, 20000);
		if (ev != null)
			return ((byte[]) ev.data)[0];
		else
			return -1;
	}
	
	public static int sendFlag(int flag) {
		byte[] buf = new byte[1];
		buf[0] = (byte) flag;
		
		Event ev = request((short) 20021, buf, 20000);
		if (ev != null)
			return ((byte[]) ev.data)[0];
		else
			return -1;
	}
	
	public static int sendCredentials(String user, String pass) {
		// Unlike `signIn`, the strings are not trimmed, so surrounding spaces are sent and counted
		// in the lengths.
		int unLen = user.length();
		int pwLen = pass.length();
		byte[] buf = new byte[unLen + pwLen + 2];
		
		int pos = 0;
		buf[pos++] = (byte) unLen;
		System.arraycopy(user.getBytes(), 0, buf, pos, unLen);
		pos += unLen;
		buf[pos++] = (byte) pwLen;
		System.arraycopy(pass.getBytes(), 0, buf, pos, pwLen);
		
		Event ev = request((short) 20023, buf, 15000);
		if (ev != null)
			return ((byte[]) ev.data)[0];
		else
			return -1;
	}
	
	/**
	 * MIDlet-Version is split at its first two dots into major, minor and micro, each sent as one
	 * byte; 1.2.3 becomes 1, 2, 3, and 1.2, which MIDP allows, becomes 1, 2, 0. Returns the raw
	 * reply, or null when none arrives.
	 */
	public static byte[] fetchVersion() {
		String version = DefaultMIDlet.midlet.getAppProperty("MIDlet-Version");
		int pos1 = version.indexOf('.');
		if (version.indexOf('.', pos1 + 1) < 0) {
			version += ".0";
		}
		String major = version.substring(0, pos1);
		int pos2 = version.indexOf('.', pos1 + 1);
		String minor = version.substring(pos1 + 1, pos2);
		String micro = version.substring(pos2 + 1);
		
		byte[] buf = new byte[3];
		// Each part is cast to a byte, so a value above 127 wraps; 200 is sent as -56.
		buf[0] = (byte) Integer.parseInt(major);
		buf[1] = (byte) Integer.parseInt(minor);
		buf[2] = (byte) Integer.parseInt(micro);
		
		Event ev = request((short) 20024, buf, 15000);
		if (ev != null)
			return (byte[]) ev.data;
		else
			return null;
	}
	
	public static ServerItem[] fetchServers(int type) {
		byte[] buf = new byte[2];
		// The request is the type byte followed by a zero byte.
		buf[0] = (byte) type;
		buf[1] = 0;
		
		Event ev = request((short) 20020, buf, 20000);
		Vector servers = new Vector();
		
		if (ev != null) {
			byte[] resp = (byte[]) ev.data;
			int pos = 0;
			// Skips the group count, which is read directly from `resp[0]` below.
			pos++;
			byte groups = resp[0];
			for (int i = 0; i < groups; i++) {
				// Each group is an index byte, a server count, and per server a length-prefixed
				// name, a length-prefixed host and a weight byte.
				byte grpIndex = resp[pos++];
				System.out.println(
						new StringBuffer().append("++++++++++++++++").append((int) grpIndex).toString());
				byte serverCount = resp[pos++];
				for (int j = 0; j < serverCount; j++) {
					ServerItem server = new ServerItem();
					byte len = resp[pos++];
					server.group = grpIndex;
					server.name = new String(resp, pos, len);
					pos += len;
					len = resp[pos++];
					server.host = new String(resp, pos, len);
					pos += len;
					server.weight = resp[pos++];
					servers.addElement(server);
				}
			}
			// Servers from all groups are flattened in reply order, each tagged with its group
			// index. Zero groups give an empty array, not null.
			ServerItem[] serverList = new ServerItem[servers.size()];
			
			for (int i = 0; i < serverList.length; i++) {
				serverList[i] = (ServerItem) servers.elementAt(i);
			}
			
			return serverList;
		} else {
			return null;
		}
	}
	
	public static boolean downloadGame(int gameId) {
		// `Client.target` is set before sending, and the id is registered before the send.
		Client.target = gameId;
		Client.inbox.expect(20011);
		byte[] buf = new byte[3];
		buf[0] = ByteUtil.toBytes((short) gameId)[0];
		buf[1] = ByteUtil.toBytes((short) gameId)[1];
		// The third byte is 0 for screens narrower than 240 pixels and 1 otherwise. A
		// 176-pixel-wide canvas sends 0.
		buf[2] = (byte) (MainCanvas.instance.getWidth() < 240 ? 0 : 1);
		Client.instance.send((short) 20011, buf);
		
		// The wait is far longer than for other requests, and success requires a first reply byte
		// of exactly 1.
		Event ev = Client.inbox.receive(20011, 200000L);
		if (ev != null) {
			byte[] resp = (byte[]) ev.data;
			if (resp[0] == 1)
				return true;
			else
				return false;
		} else {
			return false;
		}
	}
	
	/**
	 * Registers `mid` as expected, sends the payload, and waits up to `timeout` for an event with
	 * the same id. Callers treat a null result as no reply.
	 */
	public static Event request(short mid, byte[] data, int timeout) {
		Client.inbox.expect(mid);
		Client.instance.send(mid, data);
		return Client.inbox.receive(mid, timeout);
	}
}
