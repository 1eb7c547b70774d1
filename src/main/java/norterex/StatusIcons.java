package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Icons of a process node after it started: blank placeholder images.
 */
final class StatusIcons {
	static Image getErrorOutputIcon() {
		return Icons.blank();
	}

	static Image getDoneIcon() {
		return Icons.blank();
	}

	static Image getFailedIcon() {
		return Icons.blank();
	}
}
