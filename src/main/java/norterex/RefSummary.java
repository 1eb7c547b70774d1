/*
 * Status-line text for loaded refs: keeps only the counts of remotes and stashes and shows nothing
 * until loaded.
 */
package norterex;

import java.util.List;

/**
 * The counts the status line shows for the loaded refs.
 */
public final class RefSummary {
	public static final RefSummary EMPTY = new RefSummary(false, List.of(), List.of());

	private final boolean loaded;
	private final int remotes;
	private final int stashes;

	public RefSummary(boolean loaded, List<RemoteInfo> remotes, List<StashItem> stashes) {
		this.loaded = loaded;
		this.remotes = remotes.size();
		this.stashes = stashes.size();
	}

	@Override
	public String toString() {
		// For example, 2 remotes and no stashes give "2 remote(s), 0 stash(es)".
		return loaded ? remotes + " remote(s), " + stashes + " stash(es)" : "";
	}
}
