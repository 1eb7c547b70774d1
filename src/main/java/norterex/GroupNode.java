package norterex;

import com.syntevo.common.gui.Decoration;

/**
 * A fixed group of the ref tree.
 */
public final class GroupNode implements GraphNode {
	private final String name;
	private final int order;
	private final Decoration style;
	private final Decoration icon;
	private final boolean collapsed;

	/** @param collapsed the view shows it collapsed at first */
	public GroupNode(String name, int order, Decoration style, Decoration icon, boolean collapsed) {
		this.name = name;
		this.order = order;
		this.style = style;
		this.icon = icon;
		this.collapsed = collapsed;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getOrder() {
		return order;
	}

	@Override
	public Decoration getStyle() {
		return style;
	}

	@Override
	public Decoration getIcon() {
		return icon;
	}

	public boolean isCollapsed() {
		return collapsed;
	}
}
