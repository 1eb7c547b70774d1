package norterex;

/**
 * Builds the nodes of a graph model from its data.
 */
public interface NodeTreeFactory<T> {
	NodeTree buildTree(T source);

	boolean isHeadNode(GraphNode node);

	boolean isLocalBranchNode(GraphNode node);
}
