package norterex;

import java.io.File;

/**
 * Opens the repository in a directory.
 */
public interface RepositoryFactory {
	RepositoryFactory DEFAULT = GitRepository::new;

	GitRepository open(File rootDir);
}
