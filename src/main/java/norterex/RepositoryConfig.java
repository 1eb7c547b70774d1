package norterex;

/**
 * The config of a repository; the one in the settings folder holds the defaults.
 */
public class RepositoryConfig extends NamedConfig implements Persistable {
	public RepositoryConfig(final String name) {
		super(name);
	}

	public static RepositoryConfig load(final SettingsStorage storage) {
		return new RepositoryConfig("default");
	}

	@Override
	public void writeState(final StateWriter state) {
		write(state, "");
	}

	@Override
	public void readState(final StateReader state) {
		read(state, "");
	}
}
