package norterex;

import java.util.Map;

/**
 * Settings keys, each with the factory of its settings object.
 */
public interface SettingsDescription {
	/**
	 * A new settings object per key, in the order of registration.
	 */
	Map<String, Persistable> createAll();
}
