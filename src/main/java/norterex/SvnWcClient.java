package norterex;

import java.util.ArrayList;
import java.util.List;

import org.tmatesoft.svn.core.SVNException;

/**
 * Reads SVN logs through SVNKit.
 */
public final class SvnWcClient {
	/**
	 * Reads the entries of the range at the URL, oldest first, in one call, so that the path is looked
	 * up at the end of the range, where it exists; each entry's progress goes to the monitor. The end
	 * of the range is cut at the latest revision. Once the cancellation is set, the next entry ends
	 * the reading with a {@link CanceledException}.
	 */
	public List<RevisionData> readLog(final String url, final RevisionRange range, final ProgressMonitor monitor, final Cancellation cancellation) throws SVNException {
		final List entries = new ArrayList();
		final boolean sendCopyFrom = false;
		try (SvnRepository repository = new SvnRepository(url)) {
			final long start = Math.max(0, range.getStart());
			final long end = Math.min(range.getEnd(), repository.getLatestRevision());
			final OffsetProgressMonitor progress = new OffsetProgressMonitor(this, new boolean[1], monitor, new long[1], new long[1]);
			final LogEntryCollector collector = new LogEntryCollector(this, entries);
			if (start <= end) {
				repository.log(start, end, sendCopyFrom, Math.max(0, range.getLimit()), entry -> {
					if (cancellation.isCancelled()) {
						throw new CanceledException();
					}
					collector.handleLogEntry(entry);
					progress.reportProgress(entry.getRevision() - start + 1, end - start + 1);
				});
			}
			new LogDump(this, sendCopyFrom, end, repository, entries, range).dump();
		}
		return entries;
	}

	/**
	 * The text of the entries: "r<revision> | <author> | <date>", then the message, for each.
	 */
	public static String format(final List<RevisionData> entries) {
		final StringBuilder text = new StringBuilder();
		for (final RevisionData entry : entries) {
			text.append('r').append(entry.getRevision()).append(" | ").append(entry.getData());
		}
		return text.toString();
	}
}
