package app.ui.recycler.model;

import java.util.List;

/**
 * One group row of the two-level list: its own data, its child rows, and whether those children
 * are currently shown below it.
 */
public class ExpandableGroup {
    public Object data;
    /**
     * A null or empty list makes the group impossible to expand. The raw List leaves element types
     * unchecked.
     */
    public List children;
    public boolean expanded;

    public ExpandableGroup(Object data, List children, boolean expanded) {
        this.data = data;
        this.children = children;
        this.expanded = expanded;
    }

    /**
     * Only a group with at least one child can be opened.
     */
    public boolean isExpandable() {
        return children != null && !children.isEmpty();
    }
}
