package norterex;

import java.util.Set;

public interface ConfigReader {
	/**
	 * Null when the key is missing.
	 */
	String get(String key);

	Set<String> keys();
}
