/*
 * Keeps accepted SSH host keys in a known_hosts-style file, one "name algorithm base64key" line
 * each. accept() is synchronized and rereads the file on each call. An unseen host and algorithm
 * pair is appended and accepted. A pair already present is accepted only if its stored key is
 * identical.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * The SSH host keys that were accepted, in a known_hosts file: a host's first key is taken and
 * kept, a different key later is refused.
 */
public final class HostKeyStore {
	private static final Log log = Logs.get("norterex.ssh");
	private final File file;

	public HostKeyStore(final File file) {
		this.file = file;
	}

	public synchronized boolean accept(final String host, final int port, final String algorithm, final byte[] key) throws IOException {
		// Port 22 uses the bare host name; any other port gives the bracketed form, so host h on
		// port 2222 becomes "[h]:2222".
		final String name = port == 22 ? host : "[" + host + "]:" + port;
		final String entry = name + " " + algorithm + " " + Base64.getEncoder().encodeToString(key);
		final List<String> lines = file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Collections.emptyList();
		for (final String line : lines) {
			// Lines are matched on name and algorithm only. A different key for the same pair is
			// refused and not added, while a key of a new algorithm is appended.
			if (line.startsWith(name + " " + algorithm + " ")) {
				if (!line.equals(entry)) {
					log.error("The host key of " + name + " differs from the one in " + file + "; refused.");
				}
				return line.equals(entry);
			}
		}
		file.getParentFile().mkdirs();
		// APPEND keeps the existing entries, and CREATE makes the file on the first accept.
		Files.write(file.toPath(), Collections.singletonList(entry), StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return true;
	}
}
