package com.syntevo.common.gui;

import norterex.GraphItem;

/**
 * Decides which items a graph view shows.
 */
public interface ViewFilter {
	boolean accept(GraphItem item);
}
