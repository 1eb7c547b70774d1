package norterex;

/**
 * One line of a revision map: the commit of an SVN revision.
 */
public record RevisionEntry(long revision, CommitId commit) {
	public long getRevision() {
		return revision;
	}

	public CommitId getCommit() {
		return commit;
	}
}
