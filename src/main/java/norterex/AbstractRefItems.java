/*
 * Caches the ref collection from the first getItems call, while getSelected asks the subclass
 * again on every call.
 */
package norterex;

import java.util.Collection;

/**
 * Creates the refs on first use.
 */
public abstract class AbstractRefItems implements RefItems {
	private Collection<Ref> items;

	protected abstract Collection<Ref> createItems();

	protected abstract Ref findSelected();

	@Override
	public final Collection<Ref> getItems() {
		// A null result is not cached, so createItems runs again next time.
		if (items == null) {
			items = createItems();
		}
		return items;
	}

	@Override
	public final Ref getSelected() {
		return findSelected();
	}
}
