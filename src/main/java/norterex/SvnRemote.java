package norterex;

import java.util.List;

/**
 * An SVN remote opened on a repository, with the revision maps of its branches.
 */
public final class SvnRemote {
	private final GitRepository repository;
	private final SvnRemoteConfig config;

	public interface BranchHistory {
		/**
		 * The commit that holds the branch at the revision: that of the last revision up to it.
		 */
		CommitId findCommit(long revision);
	}

	public SvnRemote(final GitRepository repository, final SvnRemoteConfig config) {
		this.repository = repository;
		this.config = config;
	}

	public String getUrl() {
		return config.getSettings().getValue("url");
	}

	public RemoteSettings getSettings() {
		return config.getSettings();
	}

	public BranchHistory getBranchHistory(final RefName ref) {
		return revision -> {
			final List<RevisionEntry> entries = repository.getRevisionMap().getEntries(getUrl(), ref.getName(),
					new RevisionRange(0, RangeBoundary.INCLUDING, revision, RangeBoundary.INCLUDING, 1));
			return entries.isEmpty() ? null : entries.get(0).getCommit();
		};
	}
}
