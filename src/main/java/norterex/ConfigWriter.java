package norterex;

public interface ConfigWriter {
	/**
	 * A null value leaves the key out.
	 */
	void set(String key, String value);
}
