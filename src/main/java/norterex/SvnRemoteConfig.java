package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * An SVN remote as the repository's git config holds it.
 */
public final class SvnRemoteConfig {
	private final RemoteName name;
	private final RemoteSettings settings;

	/**
	 * The remote that the clone state names under key, or else the remote called name.
	 */
	public SvnRemoteConfig(final GitRepository repository, final RemoteName name, final CloneStateStorage cloneState, final String key) {
		final String stored = key != null ? cloneState.getValue(key) : null;
		this.name = stored != null ? new RemoteName(stored) : name;
		this.settings = new RemoteSettings(repository, this.name, repository.getGitConfig());
	}

	public RemoteName getName() {
		return name;
	}

	public RemoteSettings getSettings() {
		return settings;
	}

	public BranchIndex getBranchIndex() {
		final List<SvnBranch> branches = new ArrayList<>();
		for (final String value : settings.getValues("branch")) {
			branches.add(SvnBranch.parse(value));
		}
		return new BranchIndex(branches);
	}
}
