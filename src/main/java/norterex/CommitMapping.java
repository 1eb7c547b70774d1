package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Old commit ids to new ones, and the roots from which {@link HistoryRewriter} walks.
 */
public final class CommitMapping {
	private final Map<CommitId, CommitId> commits = new HashMap<>();
	private final Set<CommitId> changed = new HashSet<>();
	private final Set<CommitId> roots = new LinkedHashSet<>();

	public void addRoot(final CommitId commit) {
		if (commit != null) {
			roots.add(commit);
		}
	}

	public Set<CommitId> getRoots() {
		return roots;
	}

	public void put(final CommitId oldCommit, final CommitId newCommit) {
		commits.put(oldCommit, newCommit);
	}

	public CommitId get(final CommitId oldCommit) {
		return commits.get(oldCommit);
	}

	/**
	 * Marks a commit as replaced by the one it is put to.
	 */
	public void markChanged(final CommitId oldCommit) {
		changed.add(oldCommit);
	}

	public boolean isChanged(final CommitId commit) {
		return changed.contains(commit);
	}
}
