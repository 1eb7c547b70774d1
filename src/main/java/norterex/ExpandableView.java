/*
 * Declares how a view reads and changes the collapsed state of graph items and the expanded state
 * of graph nodes, and how it takes a view filter.
 */
package norterex;

import com.syntevo.common.gui.ViewFilter;

public abstract interface ExpandableView {
	public abstract boolean isCollapsed(GraphItem item);

	public abstract void setCollapsed(GraphItem item, boolean collapsed);

	public abstract boolean isExpandedNode(GraphNode node);

	public abstract void setExpandedNode(GraphNode node, boolean expanded);

	public abstract void setFilter(ViewFilter filter);
}
