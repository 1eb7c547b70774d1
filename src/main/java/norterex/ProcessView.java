package norterex;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * The process view: a tree over one ProcessGroupNode, with the git commands run and their output.
 */
public final class ProcessView implements HangReporter, DialogMonitor {
	final ProcessGroupNode group = new ProcessGroupNode();
	final TreeViewer viewer;
	private volatile int dialogs;
	/** Commands not yet expanded: a node shows when added and opens only once it has lines. */
	private final Set<ProcessStatus> unexpanded = new HashSet<>();

	public ProcessView(final Composite parent) {
		viewer = new TreeViewer(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(final Object input) {
				return new Object[] {group};
			}

			@Override
			public Object[] getChildren(final Object node) {
				return ((TreeNode)node).getChildren().toArray();
			}

			@Override
			public Object getParent(final Object node) {
				return ((TreeNode)node).getParent();
			}

			@Override
			public boolean hasChildren(final Object node) {
				return ((TreeNode)node).getChildCount() > 0;
			}
		});
		viewer.setLabelProvider(new Labels());
		// The input is not the root node: a viewer maps its input to the tree itself.
		viewer.setInput(this);
		group.listener = () -> {
			if (!viewer.getControl().isDisposed()) {
				viewer.refresh();
				unexpanded.stream().filter(status -> status.getChildCount() > 0).forEach(status -> viewer.expandToLevel(status, 1));
				unexpanded.removeIf(status -> status.getChildCount() > 0);
			}
		};
	}

	public Control getControl() {
		return viewer.getControl();
	}

	/** On the GUI thread: adds a process node and shows it. */
	void add(final ProcessStatus status) {
		group.addChild(status);
		unexpanded.add(status);
		group.refresh();
		viewer.expandToLevel(status, 0);
	}

	@Override
	public Shell getShell() {
		return viewer.getControl().getShell();
	}

	@Override
	public void dialogShowing(final boolean showing) {
		dialogs += showing ? 1 : -1;
	}

	@Override
	public boolean isDialogShowing() {
		return dialogs > 0;
	}

	private static final class Labels extends LabelProvider implements IColorProvider {
		@Override
		public String getText(final Object node) {
			return ((StatusNode)node).getDescription();
		}

		@Override
		public Image getImage(final Object node) {
			return ((StatusNode)node).getIcon();
		}

		@Override
		public Color getForeground(final Object node) {
			return node instanceof OutputLineNode && ((OutputLineNode)node).isError() ? Display.getCurrent().getSystemColor(SWT.COLOR_RED) : null;
		}

		@Override
		public Color getBackground(final Object node) {
			return null;
		}
	}
}
