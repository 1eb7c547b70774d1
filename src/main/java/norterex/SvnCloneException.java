/*
 * Unchecked exception that carries a message and no cause.
 */
package norterex;

public class SvnCloneException extends RuntimeException {
	public SvnCloneException(final String message) {
		super(message);
	}
}
