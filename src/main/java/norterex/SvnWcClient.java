package norterex;

import java.util.ArrayList;
import java.util.List;

import org.tmatesoft.svn.core.SVNException;

/**
 * Reads SVN logs through SVNKit.
 */
public final class SvnWcClient {
	private static final long CHUNK = 100;

	/**
	 * Reads the entries of the range at the URL, oldest first, in chunks of revisions whose progress
	 * goes to the monitor. The end of the range is cut at the latest revision. Once the cancellation is
	 * set, the next entry ends the reading with a {@link CanceledException}.
	 */
	public List<RevisionData> readLog(final String url, final RevisionRange range, final ProgressMonitor monitor, final Cancellation cancellation) throws SVNException {
		final List entries = new ArrayList();
		final boolean sendCopyFrom = false;
		try (SvnRepository repository = new SvnRepository(url)) {
			final long start = Math.max(0, range.getStart());
			final long end = Math.min(range.getEnd(), repository.getLatestRevision());
			final long limit = range.getLimit();
			final long[] base = {0};
			final long[] done = {0};
			final OffsetProgressMonitor progress = new OffsetProgressMonitor(this, new boolean[1], monitor, base, done);
			final LogEntryCollector collector = new LogEntryCollector(this, entries);
			for (long from = start; from <= end && (limit <= 0 || entries.size() < limit); from += CHUNK) {
				final long to = Math.min(end, from + CHUNK - 1);
				repository.log(from, to, sendCopyFrom, limit <= 0 ? 0 : limit - entries.size(), entry -> {
					if (cancellation.isCancelled()) {
						throw new CanceledException();
					}
					collector.handleLogEntry(entry);
				});
				progress.reportProgress(to - from + 1, end - start + 1 - base[0]);
				base[0] += done[0];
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
