/*
 * A status node that shows one output line's text and has no icon. setLine swaps the shown line,
 * and isError reports that line's flag.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

final class OutputLineNode extends StatusNode {
	private OutputLine line;

	OutputLineNode(final OutputLine line) {
		this.line = line;
	}

	void setLine(final OutputLine line) {
		this.line = line;
	}

	boolean isError() {
		return line.error;
	}

	@Override
	public Image getIcon() {
		return null;
	}

	@Override
	public String getDescription() {
		return line.text;
	}
}
