package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Stands for the output lines dropped above the last 100.
 */
final class TruncationNode extends StatusNode {
	@Override
	public Image getIcon() {
		return null;
	}

	@Override
	public String getDescription() {
		return "(earlier lines omitted)";
	}
}
