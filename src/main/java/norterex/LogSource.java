package norterex;

/**
 * Where a model logs its errors; {@link Log} is one.
 */
public interface LogSource {
	void error(String message, Throwable thrown);
}
