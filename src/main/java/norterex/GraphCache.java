package norterex;

/**
 * The last data loaded for a repository, kept for the next model on it.
 */
public final class GraphCache {
	private volatile Object data;

	Object get() {
		return data;
	}

	void put(Object data) {
		this.data = data;
	}
}
