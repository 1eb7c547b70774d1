package norterex;

import java.io.File;

/**
 * Where a repository keeps the files of a detached SVN clone: all under .git/svn (README.md,
 * "Detached clone layout").
 */
public final class RepositoryLayout {
	private final File rootDir;

	public RepositoryLayout(final File rootDir) {
		this.rootDir = rootDir;
	}

	/**
	 * .git/svn, or svn in a bare repository.
	 */
	private File svnDir() {
		final File gitDir = new File(rootDir, ".git");
		return new File(gitDir.isDirectory() ? gitDir : rootDir, "svn");
	}

	public File getRootDir() {
		return rootDir;
	}

	public File getCloneStateFile() {
		return new File(svnDir(), "clone-state");
	}

	public File getRevisionMapDir() {
		return new File(svnDir(), "revmap");
	}

	public File getDetachedCloneDir() {
		return new File(svnDir(), "detached");
	}

	/**
	 * The log of what fetching a ref's history left unhandled.
	 */
	public File getLogFile(final RefName ref) {
		return new File(new File(svnDir(), "logs"), ref.getName());
	}
}
