/*
 * Extends the shared model context with the repository and graph cache a graph model needs; both
 * are fixed at construction and only read back through getters.
 */
package norterex;

public final class GraphContext extends GraphModelContext {
	private final Repository repository;
	private final GraphCache cache;

	public GraphContext(Repository repository, GraphCache cache, AppSettings settings, WindowContext window,
			ProgressSupport progress, SettingsRegistry registry) {
		super(settings, window, progress, registry);

		this.repository = repository;
		this.cache = cache;
	}

	public Repository getRepository() {
		return this.repository;
	}

	public GraphCache getCache() {
		return this.cache;
	}
}
