/*
 * Wraps an SVNKit session for one URL. The static block registers the file, svn and DAV protocol
 * factories once, when the class loads, so create can open those URL schemes. close ends the
 * session, so callers open it in try-with-resources.
 */
package norterex;

import org.tmatesoft.svn.core.ISVNLogEntryHandler;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/**
 * A session with the SVN repository at a URL (file://, svn://, http(s)://).
 */
final class SvnRepository implements AutoCloseable {
	static {
		FSRepositoryFactory.setup();
		SVNRepositoryFactoryImpl.setup();
		DAVRepositoryFactory.setup();
	}

	private final SVNRepository repository;

	SvnRepository(final String url) throws SVNException {
		// parseURIEncoded expects an already-encoded URL; a malformed one throws SVNException.
		repository = SVNRepositoryFactory.create(SVNURL.parseURIEncoded(url));
	}

	long getLatestRevision() throws SVNException {
		return repository.getLatestRevision();
	}

	void log(final long start, final long end, final boolean changedPaths, final long limit, final ISVNLogEntryHandler handler) throws SVNException {
		// The path "" is the session's URL itself; strictNode false follows copy history, and a
		// limit of 0 means no limit.
		repository.log(new String[] {""}, start, end, changedPaths, false, limit, handler);
	}

	@Override
	public void close() {
		repository.closeSession();
	}
}
