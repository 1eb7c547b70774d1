package norterex;

import java.util.List;

/**
 * The refs, remotes and stashes of a repository, as one load read them.
 */
public final class RefData {
	private final List<RefItem> refs;
	private final List<RemoteInfo> remotes;
	private final List<StashItem> stashes;

	public RefData(List<RefItem> refs, List<RemoteInfo> remotes, List<StashItem> stashes) {
		this.refs = refs;
		this.remotes = remotes;
		this.stashes = stashes;
	}

	public List<RefItem> getRefs() {
		return refs;
	}

	public List<RemoteInfo> getRemotes() {
		return remotes;
	}

	public List<StashItem> getStashes() {
		return stashes;
	}
}
