package norterex;

import com.syntevo.common.gui.Decoration;

/**
 * A root node of a graph view; its items are its children.
 */
public interface GraphNode {
	String getName();

	int getOrder();

	Decoration getStyle();

	Decoration getIcon();
}
