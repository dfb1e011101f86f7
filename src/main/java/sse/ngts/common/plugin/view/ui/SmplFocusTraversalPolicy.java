/*
 * Focus order comes only from the list addComponentToFocusChain fills; the root container is
 * ignored, next and previous wrap at the ends, and the default is the first entry.
 */
package sse.ngts.common.plugin.view.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves the focus through the components in the order they were added, round to the first
 * again.
 */
public class SmplFocusTraversalPolicy extends FocusTraversalPolicy {
	private final List<Component> chain = new ArrayList<Component>();

	public void addComponentToFocusChain(Component component) {
		chain.add(component);
	}

	public Component getComponentAfter(Container root, Component component) {
		// An unlisted component has index -1, so the first entry follows; with three entries,
		// after index 2 comes (2+1)%3 = 0.
		return chain.get((chain.indexOf(component) + 1) % chain.size());
	}

	public Component getComponentBefore(Container root, Component component) {
		int i = chain.indexOf(component);
		// The first entry and an unlisted one (-1) both step back to the last entry.
		return chain.get(i <= 0 ? chain.size() - 1 : i - 1);
	}

	public Component getFirstComponent(Container root) {
		return chain.isEmpty() ? null : chain.get(0);
	}

	public Component getLastComponent(Container root) {
		return chain.isEmpty() ? null : chain.get(chain.size() - 1);
	}

	public Component getDefaultComponent(Container root) {
		return getFirstComponent(root);
	}
}
