package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * A node of the process view.
 */
abstract class StatusNode extends TreeNode {
	public abstract Image getIcon();

	public abstract String getDescription();
}
