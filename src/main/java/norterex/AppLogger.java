package norterex;

/**
 * The logger that {@link Logs#getLogger} hands out; {@link Log} implements it.
 */
public interface AppLogger {
	void debug(String message);

	void info(String message, Throwable thrown);

	void warn(String message, Throwable thrown);

	void error(String message);

	void error(String message, Throwable thrown);
}
