/*
 * One line of output text, flagged when it is error output.
 */
package norterex;

final class OutputLine {
	final String text;
	final boolean error;

	OutputLine(final String text, final boolean error) {
		this.text = text;
		this.error = error;
	}
}
