/*
 * Unchecked exception for failed assertions and GUI-thread checks.
 */
package norterex;

public class AssertionFailedException extends RuntimeException {
	public AssertionFailedException(final String message) {
		super(message);
	}
}
