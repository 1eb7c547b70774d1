/*
 * Clone exception whose no-argument form uses the message "Cloning failed".
 */
package norterex;

public class CloneFailedException extends SvnCloneException {
	public CloneFailedException() {
		this("Cloning failed");
	}

	public CloneFailedException(final String message) {
		super(message);
	}
}
