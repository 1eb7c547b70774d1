/*
 * Root node of the process tree: its description counts the child commands and their failures, and
 * every change is passed to the single listener callback the view installs.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * Root of the process view: one ProcessStatus per git command.
 */
final class ProcessGroupNode extends StatusNode {
	Runnable listener;

	@Override
	public Image getIcon() {
		return null;
	}

	@Override
	public String getDescription() {
		int failed = 0;
		for (final TreeEntry child : getChildren()) {
			// The cast requires every child to be a ProcessStatus.
			if (((ProcessStatus)child).isFailed()) {
				failed++;
			}
		}
		// With 3 children of which 1 failed this gives "Git commands: 3, 1 failed"; with no
		// failures the suffix is left off.
		return "Git commands: " + getChildCount() + (failed > 0 ? ", " + failed + " failed" : "");
	}

	void refresh() {
		markChanged();
	}

	@Override
	void markChanged() {
		// Until the view sets the listener, changes are not reported anywhere.
		if (listener != null) {
			listener.run();
		}
	}
}
