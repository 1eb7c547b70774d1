/*
 * Orders graph nodes by their order value, except that two remote nodes are first compared on
 * whether each is named "origin".
 */
package norterex;

import java.util.Comparator;

class NodeComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		// Both arguments are cast, so anything that is not a GraphNode raises ClassCastException.
		return this.compareNodes((GraphNode) o1, (GraphNode) o2);
	}

	public int compareNodes(GraphNode item1, GraphNode item2) {
		if (((item1 instanceof RemoteNode))
				&& ((item2 instanceof RemoteNode))) {
			int originCompare = Comparisons.compareBooleans("origin".equals(item1.getName()),
					"origin".equals(item2.getName()));
			if (originCompare != 0) {
				return originCompare;
			}
		}

		return Comparisons.compare(item1.getOrder(), item2.getOrder());
	}
}
