/*
 * A transport exception raised by the injector, with or without a cause.
 */
package norterex;

public class InjectorException extends TransportException {
	public InjectorException(final String message) {
		super(message, null);
	}

	public InjectorException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
