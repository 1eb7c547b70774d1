package norterex;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Gives a model the cached data to start with and stores what it loads.
 */
public final class CachedGraphData implements Supplier<Object>, Consumer<Object> {
	private final GraphCache cache;

	public CachedGraphData(GraphCache cache) {
		this.cache = cache;
	}

	@Override
	public Object get() {
		return cache.get();
	}

	@Override
	public void accept(Object data) {
		cache.put(data);
	}
}
