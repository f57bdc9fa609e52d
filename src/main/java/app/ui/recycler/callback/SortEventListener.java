package app.ui.recycler.callback;

/**
 * Click callback of the chapter list. Implementations carry their own state (see
 * ZjlxAdapterListener); the row listeners only check that one is set.
 */
public interface SortEventListener {
}
