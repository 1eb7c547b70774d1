package norterex;

/**
 * Passwords of SSH logins: the "password" of the user config named user@host in the settings.
 */
public final class CredentialsStore {
	private final ConfigSource configs;

	public CredentialsStore(final ConfigSource configs) {
		this.configs = configs;
	}

	public String getPassword(final String user, final String host) {
		final UserConfig config = configs.getUserConfig(user + "@" + host);
		return config == null ? null : config.get("password");
	}
}
