package com.syntevo.common.gui;

import org.eclipse.jface.viewers.ViewerCell;

/**
 * A style or icon that a tree view applies to the cell of a node.
 */
public interface Decoration {
	void apply(ViewerCell cell);
}
