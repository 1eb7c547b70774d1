/*
 * Checks that SettingsStorage saves each registered settings object as a "<key>.properties" file
 * in a folder and restores it. The writeFile helper puts raw property text on disk, and read
 * builds a fresh storage on the same folder and loads it. The tests cover a full round trip, what
 * readAll does with absent keys and with a date it cannot parse, and how ConfigStore looks up,
 * removes, filters and reloads its entries.
 */
package norterex;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsStorageTest {
	/**
	 * JUnit gives each test a new, empty root folder and deletes it afterwards, so files from one
	 * test never reach another.
	 */
	@Rule
	public final TemporaryFolder temp = new TemporaryFolder();

	/**
	 * The key is the file stem, so this writes exactly the file that SettingsStorage reads for
	 * that key, replacing any earlier content.
	 */
	private void writeFile(final String key, final String text) throws IOException {
		Files.writeString(new File(temp.getRoot(), key + ".properties").toPath(), text);
	}

	/**
	 * Each call makes a new instance, so whatever it returns comes only from the files on disk and
	 * not from another storage's memory.
	 */
	private SettingsStorage read() throws StateReadException {
		final SettingsStorage storage = new SettingsStorage(temp.getRoot());
		storage.readAll();
		return storage;
	}

	@Test
	public void valuesSurviveWriteAndFreshRead() throws Exception {
		// The key file setting is seeded from raw text, so the first read must parse the "file"
		// and "passphrase" properties.
		writeFile(SettingsStorage.KEY_FILE_AUTH, "file=/keys/id_rsa\npassphrase=secret\n");
		final SettingsStorage first = read();
		// The seed file is deleted before writeAll, so the key file values in the second read can
		// only come from what writeAll wrote back.
		assertTrue(new File(temp.getRoot(), SettingsStorage.KEY_FILE_AUTH + ".properties").delete());
		final CleanupState cleanup = first.get(SettingsStorage.CLEANUP, CleanupState.class);
		// markOkNow stamps the current time, and that Date is compared after the reload.
		cleanup.markOkNow();
		first.get(SettingsStorage.TRANSPORT_SETTINGS, TransportSettings.class).setSshClientEnabled(true);
		first.get(SettingsStorage.REPOSITORY_CONFIG, RepositoryConfig.class).set("fetch", "all");
		// The config store keeps repository, user and proxy entries, each looked up by the name
		// given to its constructor.
		final ConfigStore store = first.get(SettingsStorage.CONFIG_STORE, ConfigStore.class);
		final RepositoryConfig repo = new RepositoryConfig("/work/repo");
		repo.set("remote.origin", "ssh://127.0.0.1/x");
		store.setRepositoryConfig(repo);
		final UserConfig user = new UserConfig("me");
		user.set("email", "me@example.org");
		store.setUserConfig(user);
		final ProxyConfig proxy = new ProxyConfig("office");
		proxy.set("port", "3128");
		store.setProxyConfig(proxy);
		// writeAll writes every setting, including the ones changed in memory above.
		first.writeAll();

		// The second storage shares no objects with the first, so each assertion below checks a
		// value that went through the files.
		final SettingsStorage second = read();
		// assertEquals compares the two Dates by millisecond value, so the written form has to
		// keep the full time.
		assertEquals(cleanup.getLastOkTime(), second.get(SettingsStorage.CLEANUP, CleanupState.class).getLastOkTime());
		final KeyFileAuth auth = second.get(SettingsStorage.KEY_FILE_AUTH, KeyFileAuth.class);
		assertTrue(auth.matchesFile(new File("/keys/id_rsa")));
		assertEquals("secret", auth.getPassphrase().getText());
		assertTrue(second.get(SettingsStorage.TRANSPORT_SETTINGS, TransportSettings.class).isSshClientEnabled());
		assertEquals("all", second.get(SettingsStorage.REPOSITORY_CONFIG, RepositoryConfig.class).get("fetch"));
		final ConfigStore read = second.get(SettingsStorage.CONFIG_STORE, ConfigStore.class);
		assertEquals("ssh://127.0.0.1/x", read.getRepositoryConfig("/work/repo").get("remote.origin"));
		assertEquals("me@example.org", read.getUserConfig("me").get("email"));
		assertEquals("3128", read.getProxyConfig("office").get("port"));
	}

	@Test
	public void missingKeyKeepsValueAndDamagedDateFails() throws Exception {
		// Nothing is read here, so the objects start from their defaults apart from the time
		// stamped below.
		final SettingsStorage storage = new SettingsStorage(temp.getRoot());
		final CleanupState cleanup = storage.get(SettingsStorage.CLEANUP, CleanupState.class);
		cleanup.markOkNow();
		final Date before = cleanup.getLastOkTime();
		final TransportSettings transport = storage.get(SettingsStorage.TRANSPORT_SETTINGS, TransportSettings.class);
		// The cleanup file exists but lacks the date key, and the transport file is empty.
		writeFile(SettingsStorage.CLEANUP, "other=1\n");
		writeFile(SettingsStorage.TRANSPORT_SETTINGS, "");
		storage.readAll();
		// assertSame shows a missing key leaves the field's existing Date instance untouched
		// instead of resetting it.
		assertSame(before, cleanup.getLastOkTime());
		// After an empty file the client is still not marked as chosen, so being chosen depends on
		// the key actually being present.
		assertFalse(transport.isSshClientChosen());

		// A date value that cannot be parsed must make readAll fail.
		writeFile(SettingsStorage.CLEANUP, "lastKnownTimeWhereRepositoryWasOK=yesterday\n");
		writeFile(SettingsStorage.TRANSPORT_SETTINGS, "sshClientEnabled=false\n");
		try {
			storage.readAll();
			fail();
		} catch (final StateReadException e) {
			// The exception message has to include the bad text, here "yesterday".
			assertTrue(e.getMessage(), e.getMessage().contains("yesterday"));
		}
		assertSame(before, cleanup.getLastOkTime());
		assertTrue(transport.isSshClientChosen());
	}

	@Test
	public void configStoreLooksUpRemovesFiltersAndReloads() throws Exception {
		final SettingsStorage storage = new SettingsStorage(temp.getRoot());
		final ConfigStore store = storage.get(SettingsStorage.CONFIG_STORE, ConfigStore.class);
		// Repository entries "a" and "b" plus user entry "a" and proxy entry "p".
		store.setRepositoryConfig(new RepositoryConfig("a"));
		store.setRepositoryConfig(new RepositoryConfig("b"));
		store.setUserConfig(new UserConfig("a"));
		store.setProxyConfig(new ProxyConfig("p"));
		// Removing repository "a" leaves user "a" alone, so each kind of entry has its own set of
		// names.
		store.removeRepositoryConfig("a");
		assertNull(store.getRepositoryConfig("a"));
		assertNotNull(store.getUserConfig("a"));

		// The filter matches user "a" by name and proxy "p" by type, but not repository "b", and
		// the expected order puts the user entry first.
		final List<?> named = store.getEntries(entry -> entry.getName().equals("a") || entry instanceof ProxyConfig);
		assertEquals(2, named.size());
		assertSame(store.getUserConfig("a"), named.get(0));
		assertSame(store.getProxyConfig("p"), named.get(1));

		// The state saved here is repository "b", user "a" and proxy "p".
		storage.writeAll();
		store.removeProxyConfig("p");
		store.setUserConfig(new UserConfig("later"));
		// reload goes back to the last written state, so the proxy removal and the "later" user
		// made after writeAll are both undone.
		store.reload();
		assertNotNull(store.getProxyConfig("p"));
		assertNull(store.getUserConfig("later"));
		assertNull(store.getRepositoryConfig("a"));
		// Three entries: repository "b", user "a" and proxy "p".
		assertEquals(3, store.getEntries(entry -> true).size());
	}
}
