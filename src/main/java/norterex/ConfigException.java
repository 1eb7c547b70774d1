package norterex;

/**
 * A value of the load(ConfigReader) spelling that cannot be read.
 */
public class ConfigException extends StateReadException {
	public ConfigException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
