package app.ui.recycler.model;

import java.util.List;

/**
 * A top-level entry handed to the adapter; item is the group it shows.
 */
public class ExpandableItem {
    public ExpandableGroup item;

    public ExpandableItem(Object data, List children, boolean expanded) {
        // Each item gets its own group, which holds the given children list itself rather than a
        // copy.
        this.item = new ExpandableGroup(data, children, expanded);
    }
}
