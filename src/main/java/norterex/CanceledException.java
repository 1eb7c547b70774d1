/*
 * Unchecked exception that ends a canceled load; its message is always "canceled".
 */
package norterex;

public class CanceledException extends RuntimeException {
	public CanceledException() {
		super("canceled");
	}
}
