/*
 * A named set of string settings kept in insertion order. It is written to and read from flat keys
 * that carry a prefix.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A config of the ConfigStore: its name and its string values.
 */
public abstract class NamedConfig {
	private final String name;
	private final Map<String, String> values = new LinkedHashMap<>();

	protected NamedConfig(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String get(final String key) {
		return values.get(key);
	}

	/**
	 * A null value removes the key.
	 */
	public void set(final String key, final String value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	void write(final ConfigWriter writer, final String prefix) {
		// Each key is written as the prefix followed by the key, so prefix "a." and key "b" give
		// "a.b".
		values.forEach((key, value) -> writer.set(prefix + key, value));
	}

	void read(final ConfigReader reader, final String prefix) {
		for (final String key : reader.keys()) {
			// A key equal to the prefix alone is skipped. Reading adds or overwrites values but
			// keeps keys that the reader lacks, and a null value from the reader removes the key.
			if (key.startsWith(prefix) && key.length() > prefix.length()) {
				set(key.substring(prefix.length()), reader.get(key));
			}
		}
	}
}
