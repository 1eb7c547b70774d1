package norterex;

import java.util.List;

/**
 * The SVN branches of a remote with the refs that hold them.
 */
public final class BranchIndex {
	private final List<SvnBranch> branches;

	public BranchIndex(final List<SvnBranch> branches) {
		this.branches = branches;
	}

	public SvnBranch findBranch(final String path) {
		for (final SvnBranch branch : branches) {
			if (branch.getPath().equals(path)) {
				return branch;
			}
		}
		return null;
	}

	public SvnBranch findBranchByRef(final RefName ref) {
		for (final SvnBranch branch : branches) {
			if (branch.getRefName().equals(ref)) {
				return branch;
			}
		}
		return null;
	}
}
