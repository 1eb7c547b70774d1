/*
 * Shows a RefGraphModel in a JFace tree whose top-level elements are the model's nodes and whose
 * children are the model's items for each node. Each selection change is split into nodes and
 * items and sent to the model. Each model update refreshes the tree and expands a node seen for
 * the first time, unless it is a collapsed group. The class also keeps a set of collapsed items
 * for callers and applies a view filter to items only.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.syntevo.common.gui.ViewFilter;

/**
 * The ref tree: the model's nodes with their items. The selection goes to the model.
 */
public final class RefTreeView implements ExpandableView {
	private final RefGraphModel model;
	private final TreeViewer viewer;
	/**
	 * Nodes that already have an initial expansion state; later updates leave their expansion as
	 * the user set it.
	 */
	private final Set<GraphNode> shown = new HashSet<>();
	/**
	 * Only read back through isCollapsed; the tree itself does not use it.
	 */
	private final Set<GraphItem> collapsed = new HashSet<>();

	public RefTreeView(Composite parent, RefGraphModel model) {
		this.model = model;
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				// The input is ignored; the model is asked again on each refresh.
				return model.getNodes().toArray();
			}

			@Override
			public Object[] getChildren(Object element) {
				return element instanceof GraphNode ? model.getItems((GraphNode)element).toArray() : new Object[0];
			}

			@Override
			public Object getParent(Object element) {
				return null;
			}

			@Override
			public boolean hasChildren(Object element) {
				// Items never have children, and a node without items shows no expander.
				return getChildren(element).length > 0;
			}
		});
		viewer.setLabelProvider(new CellLabelProvider() {
			@Override
			public void update(ViewerCell cell) {
				final Object element = cell.getElement();
				// Nodes get their text plus an optional style and icon; items get their name only.
				if (element instanceof GraphNode node) {
					cell.setText(node.getName());
					if (node.getStyle() != null) {
						node.getStyle().apply(cell);
					}
					if (node.getIcon() != null) {
						node.getIcon().apply(cell);
					}
				} else {
					cell.setText(((GraphItem)element).getName());
				}
			}
		});
		viewer.addSelectionChangedListener(event -> {
			final List<GraphNode> nodes = new ArrayList<>();
			final List<GraphItem> items = new ArrayList<>();
			for (final Object element : event.getStructuredSelection().toList()) {
				if (element instanceof GraphNode node) {
					nodes.add(node);
				} else {
					// Any element that is not a node is treated as a GraphItem.
					items.add((GraphItem)element);
				}
			}
			model.updateSelection(new Selection(nodes, items), true, false);
		});
		// The model listener stays registered for the life of the view.
		model.addUpdateListener(this::update);
		viewer.setInput(model);
		// The explicit update gives the first nodes their initial expansion.
		update();
	}

	public Control getControl() {
		return viewer.getControl();
	}

	/** Shows the model's nodes; a node shown for the first time is expanded unless it is a collapsed group. */
	private void update() {
		// A model update can arrive after the tree is disposed; it is ignored then.
		if (viewer.getControl().isDisposed()) {
			return;
		}
		viewer.refresh();
		for (final GraphNode node : model.getNodes()) {
			// Set.add is true only the first time a node is seen, so each node is expanded or
			// collapsed once.
			if (shown.add(node)) {
				setExpandedNode(node, !(node instanceof GroupNode group && group.isCollapsed()));
			}
		}
	}

	@Override
	public boolean isCollapsed(GraphItem item) {
		return collapsed.contains(item);
	}

	@Override
	public void setCollapsed(GraphItem item, boolean collapsed) {
		if (collapsed) {
			this.collapsed.add(item);
		} else {
			this.collapsed.remove(item);
		}
	}

	@Override
	public boolean isExpandedNode(GraphNode node) {
		return viewer.getExpandedState(node);
	}

	@Override
	public void setExpandedNode(GraphNode node, boolean expanded) {
		viewer.setExpandedState(node, expanded);
	}

	@Override
	public void setFilter(ViewFilter filter) {
		// Replaces any earlier filters; nodes always pass, so a node whose items are all filtered
		// out stays visible.
		viewer.setFilters(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parent, Object element) {
				return !(element instanceof GraphItem) || filter.accept((GraphItem)element);
			}
		});
	}
}
