/*
 * Keeps settings keys in registration order, each paired with a type and a factory, and builds a
 * new object for every key on each createAll call.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DefaultSettingsDescription implements SettingsDescription {
	private final Map<String, Object[]> entries = new LinkedHashMap<>();

	public void register(final String key, final Class<? extends Persistable> type, final PersistableFactory factory) {
		// Registering a key again replaces its pair but keeps the key's first position in the
		// order.
		entries.put(key, new Object[] {type, factory});
	}

	@Override
	public Map<String, Persistable> createAll() {
		final Map<String, Persistable> objects = new LinkedHashMap<>();
		for (final Map.Entry<String, Object[]> entry : entries.entrySet()) {
			final Class<?> type = (Class<?>)entry.getValue()[0];
			// type.cast throws ClassCastException when the factory's object is not of the
			// registered type.
			objects.put(entry.getKey(), (Persistable)type.cast(((PersistableFactory)entry.getValue()[1]).create()));
		}
		return objects;
	}
}
