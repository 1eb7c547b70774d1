package norterex;

public class ProcessException extends Exception {
	public ProcessException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
