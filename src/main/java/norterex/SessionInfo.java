package norterex;

/**
 * What the bundled SSH client authenticates with: the settings' key file.
 */
public final class SessionInfo {
	private final KeyFileAuth keyFileAuth;

	public SessionInfo(final KeyFileAuth keyFileAuth) {
		this.keyFileAuth = keyFileAuth;
	}

	public KeyFileAuth getKeyFileAuth() {
		return keyFileAuth;
	}
}
