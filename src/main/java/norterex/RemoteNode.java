/*
 * Tree node for one remote with fixed decorations and fixed order 1. Update swaps in new remote
 * data while keeping the same node object.
 */
package norterex;

import com.syntevo.common.gui.Decoration;

/**
 * The node of one remote, between the local branches and the tags.
 */
public final class RemoteNode implements GraphNode {
	private final Decoration style;
	private final Decoration icon;
	/**
	 * Not final, so that update can replace it in place.
	 */
	private RemoteInfo remote;

	public RemoteNode(RemoteInfo remote, Decoration style, Decoration icon) {
		this.remote = remote;
		this.style = style;
		this.icon = icon;
	}

	public void update(RemoteInfo remote) {
		this.remote = remote;
	}

	public RemoteInfo getRemote() {
		return remote;
	}

	@Override
	public String getName() {
		return remote.getName();
	}

	@Override
	public int getOrder() {
		return 1;
	}

	@Override
	public Decoration getStyle() {
		return style;
	}

	@Override
	public Decoration getIcon() {
		return icon;
	}
}
