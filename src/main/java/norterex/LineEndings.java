/*
 * Line separators by name; UNIX is the single newline character.
 */
package norterex;

public enum LineEndings {
	UNIX("\n");

	final String separator;

	LineEndings(final String separator) {
		this.separator = separator;
	}
}
