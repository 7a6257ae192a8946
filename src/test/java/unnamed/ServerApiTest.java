package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import com.misterthumb.tiger.DefaultMIDlet;

/**
 * Every ServerApi call through Client and the started stand-in, on the phone (offline at start-up,
 * so the tests connect themselves). The last test stops the stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerApiTest {

	@BeforeClass
	public static void boot() throws Exception {
		Phone.boot();
		// the network check: No
		Phone.answer(1);
		Phone.waitForCurrent(MainMenuWindow.class);
	}

	@Before
	public void connect() {
		// a new connection is a new, signed-out session on the stand-in
		assertEquals(0, ServerApi.tryConnect(-1, (short) 1));
	}

	private static UserInfo profile(String name, String password) {
		return new UserInfo(name, password, 1, 30, 2, 1, "ann@mail.example", "5550100", "Annie", 0);
	}

	@Test
	public void a_registeredProfileComesBackWithItsPoints() {
		assertEquals(0, ServerApi.saveUserInfo(profile("annie", "secret")));
		assertEquals(1, ServerApi.saveUserInfo(profile("annie", "other")));
		assertEquals(1, ServerApi.signIn("annie", "wrong"));
		// the Test Account sends the screen name alone: a registered name is refused
		assertEquals(3, ServerApi.signIn("annie", ""));
		assertEquals(0, ServerApi.signIn("annie", "secret"));
		assertEquals("annie", Account.getUsername());
		assertEquals("annie", Account.loadUsername());

		Client.instance.sendCommand((short) 20012, 25);
		UserInfo info = ServerApi.fetchUserInfo();
		assertEquals("Annie", info.nickName.trim());
		assertEquals(1, info.gender);
		assertEquals(30, info.age);
		assertEquals(2, info.country);
		assertEquals(1, info.province);
		assertEquals("ann@mail.example", info.email.trim());
		assertEquals("5550100", info.cellPhone.trim());
		assertEquals(25, info.thumbPoints);

		UserInfo changed = profile("annie", "secret");
		changed.email = "new@mail.example";
		assertEquals(0, ServerApi.updateUserInfo(changed));
		changed.password = "wrong";
		assertEquals(1, ServerApi.updateUserInfo(changed));
		assertEquals("new@mail.example", ServerApi.fetchUserInfo().email.trim());
	}

	@Test
	public void b_credentialsSignInThenChangeThePassword() {
		assertEquals(0, ServerApi.saveUserInfo(profile("bert", "secret")));
		assertEquals(1, ServerApi.sendCredentials("bert", "wrong"));
		assertEquals(0, ServerApi.sendCredentials("bert", "secret"));
		// signed in, the same message is Change Password: old, then new
		assertEquals(1, ServerApi.sendCredentials("wrong", "newpass"));
		assertEquals(0, ServerApi.sendCredentials("secret", "newpass"));
		assertEquals(0, ServerApi.signOut());
		assertEquals(1, ServerApi.sendCredentials("bert", "secret"));
		assertEquals(0, ServerApi.sendCredentials("bert", "newpass"));
	}

	@Test
	public void c_downloadedGameKeepsItsWaitListUntilReset() {
		assertEquals(0, ServerApi.saveUserInfo(profile("dora", "secret")));
		assertEquals(0, ServerApi.sendCredentials("dora", "secret"));
		assertFalse(ServerApi.downloadGame(99));
		assertFalse(RecordStore.isInstalled(99));
		assertTrue(ServerApi.downloadGame(1));
		assertTrue(RecordStore.isInstalled(1));

		// as LobbyWindow.enterOrLeaveWaitList reads them
		byte[][] conditions = (byte[][]) new ConfigLoader(1).load();
		short slot = ByteUtil.readShort(conditions[1], 0);
		assertEquals(0, ServerApi.enterWaitList(1, slot, conditions[0], conditions[1][2] == 1));
		// no sign-out while on a wait list
		assertEquals(1, ServerApi.signOut());
		assertEquals(0, ServerApi.leaveWaitList(1, slot));
		assertEquals(0, ServerApi.signOut());

		assertTrue(ServerApi.downloadGame(3));
		assertNull(new ConfigLoader(3).load());

		// Reset to Default Settings: the games go, and both readers of the sound setting agree
		RecordStore.clear();
		RecordStore.loadDefaults();
		assertFalse(RecordStore.isInstalled(1));
		assertFalse(RecordStore.isInstalled(3));
		assertNull(new ConfigLoader(1).load());
		assertNull(RecordStore.getBytes(2));
		assertEquals(RecordStore.getBoolean(6, false), RecordStore.getBoolean(6, true));
	}

	@Test
	public void d_namesEntriesServersFlagAndVersion() throws Exception {
		assertEquals(0, ServerApi.saveUserInfo(profile("erin", "secret")));
		// checking names: one of them is taken
		assertEquals(1, ServerApi.sendNames(new String[] { "erin", "nobody" }, true));
		assertEquals(0, ServerApi.sendName("nobody", true));

		assertEquals(0, ServerApi.sendEntry(5, "ann", "stage2"));
		ListEntry[] entries = ServerApi.fetchEntries(3);
		ListEntry entry = entries[entries.length - 1];
		assertEquals(5, entry.id);
		assertEquals(3, entry.code);
		assertEquals("ann", entry.name);
		assertEquals("stage2", entry.note);

		ServerItem[] servers = ServerApi.fetchServers(1);
		assertEquals(1, servers.length);
		assertEquals(1, servers[0].group);
		assertEquals("Local", servers[0].name);
		assertEquals("127.0.0.1:" + PortList.ports[0], servers[0].host);
		assertEquals(1, servers[0].weight);

		assertEquals(0, ServerApi.sendFlag(1));

		byte[] version = ServerApi.fetchVersion();
		assertEquals(0, version[0]);
		assertEquals("Welcome", new String(version, 2, version.length - 2));
		// MIDP lets MIDlet-Version leave out its micro part: 1.0 is 1.0.0
		Attributes jad = ((Manifest) Phone.field(MIDletBridge.getMicroEmulator(), "jad")).getMainAttributes();
		jad.putValue("MIDlet-Version", "1.0");
		try {
			assertEquals(0, ServerApi.fetchVersion()[0]);
		} finally {
			jad.putValue("MIDlet-Version", "1.0.0");
		}
	}

	@Test
	public void e_anEndedMidletLetsTheSameNameSignInOnTheNextStart() throws Exception {
		assertEquals(0, ServerApi.saveUserInfo(profile("fred", "secret")));
		assertEquals(0, ServerApi.signIn("fred", "secret"));
		// Exit and the emulator's own destroy both end the MIDlet through destroyApp
		Method destroyApp = DefaultMIDlet.class.getDeclaredMethod("destroyApp", new Class[] { Boolean.TYPE });
		destroyApp.setAccessible(true);
		destroyApp.invoke(DefaultMIDlet.midlet, new Object[] { Boolean.TRUE });
		// the emulator's next start loads the program anew: a new Client on a new connection
		Client.instance = new Client();
		assertEquals(0, ServerApi.tryConnect(-1, (short) 1));
		Phone.until("the stand-in lets fred sign in again", new Phone.Condition() {
			public boolean holds() {
				return ServerApi.signIn("fred", "secret") == 0;
			}
		});
	}

	@Test
	public void z_aStoppedServerGivesMinusOneOrNullAtOnce() throws Exception {
		Phone.stopServer();
		Phone.until("the lost connection is seen", new Phone.Condition() {
			public boolean holds() {
				return !Client.instance.connected;
			}
		});
		long start = System.currentTimeMillis();
		assertEquals(-1, ServerApi.signOut());
		assertNull(ServerApi.fetchUserInfo());
		assertEquals(-1, ServerApi.sendCredentials("erin", "secret"));
		assertFalse(ServerApi.downloadGame(1));
		assertNull(ServerApi.fetchVersion());
		assertEquals(-1, ServerApi.tryConnect(PortList.ports[0], (short) 1));
		assertTrue(System.currentTimeMillis() - start < 3000);
	}
}
