package norterex;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The config of a repository: its values, and the SVN remotes of its git config. The one in the
 * settings folder holds the defaults.
 */
public class RepositoryConfig extends NamedConfig implements Persistable {
	private final Map<RemoteName, SvnRemoteConfig> remotes = new LinkedHashMap<>();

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

	public SvnRemoteConfig findRemote(final RemoteName name) {
		return remotes.get(name);
	}

	public SvnRemoteConfig getRemote(final RemoteName name) {
		final SvnRemoteConfig remote = findRemote(name);
		if (remote == null) {
			throw new SvnCloneException("No SVN remote " + name + " in the git config");
		}
		return remote;
	}

	/**
	 * Records in the clone state which remote has the role key.
	 */
	public void setRemote(final CloneStateStorage cloneState, final String key, final RemoteName name) {
		cloneState.setValue(key, name.toString());
	}

	public void addRemote(final SvnRemoteConfig remote) {
		remote.getSettings().save();
		remotes.put(remote.getName(), remote);
	}

	/**
	 * Reads the remotes again from the lines of git config --list.
	 */
	public void reload(final GitRepository repository, final List<String> gitConfig, final CloneStateStorage cloneState) {
		remotes.clear();
		for (final String line : gitConfig) {
			final int end = line.lastIndexOf('.', line.indexOf('='));
			if (line.startsWith("svn-remote.") && end > "svn-remote.".length()) {
				final RemoteName name = new RemoteName(line.substring("svn-remote.".length(), end));
				if (!remotes.containsKey(name)) {
					remotes.put(name, new SvnRemoteConfig(repository, name, cloneState, null));
				}
			}
		}
	}
}
