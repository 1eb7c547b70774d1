package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Root nodes in the order they were added, each with its items.
 */
public final class NodeTree {
	private final Map<GraphNode, List<GraphItem>> children = new LinkedHashMap<>();

	public static NodeTree create() {
		return new NodeTree();
	}

	public void addRoot(GraphNode node) {
		children.putIfAbsent(node, new ArrayList<>());
	}

	/** Adds the node as a root too, if it is not one yet. */
	public void addChild(GraphNode node, GraphItem item) {
		children.computeIfAbsent(node, key -> new ArrayList<>()).add(item);
	}

	public List<GraphNode> getRoots() {
		return new ArrayList<>(children.keySet());
	}

	public List<GraphItem> getChildren(GraphNode node) {
		return children.getOrDefault(node, Collections.emptyList());
	}
}
