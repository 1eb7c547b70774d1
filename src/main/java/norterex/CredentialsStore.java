package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Passwords of SSH logins, by user and host, kept while the program runs.
 */
public final class CredentialsStore {
	private final Map<String, String> passwords = new ConcurrentHashMap<>();

	public void setPassword(final String user, final String host, final String password) {
		passwords.put(user + "@" + host, password);
	}

	public String getPassword(final String user, final String host) {
		return passwords.get(user + "@" + host);
	}
}
