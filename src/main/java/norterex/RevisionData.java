package norterex;

import org.tmatesoft.svn.core.SVNLogEntry;

/**
 * A log entry that also gives its text: author and date on the first line, then the message, ending
 * with a line break.
 */
public final class RevisionData extends SVNLogEntry {
	RevisionData(final SVNLogEntry entry) {
		super(entry.getChangedPaths(), entry.getRevision(), entry.getRevisionProperties(), entry.hasChildren());
	}

	public String getData() {
		final String date = getDate() == null ? "" : String.format("%tF %<tT", getDate());
		final String message = getMessage() == null ? "" : getMessage();
		return (getAuthor() == null ? "(no author)" : getAuthor()) + " | " + date + '\n' + message + (message.endsWith("\n") ? "" : "\n");
	}
}
