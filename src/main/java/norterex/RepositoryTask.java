package norterex;

/**
 * A background task on one repository.
 */
public abstract class RepositoryTask extends BackgroundTask {
	protected final GitRepository repository;

	protected RepositoryTask(final GitRepository repository) {
		this.repository = repository;
	}
}
