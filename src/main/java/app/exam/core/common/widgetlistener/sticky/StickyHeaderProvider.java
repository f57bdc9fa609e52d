package app.exam.core.common.widgetlistener.sticky;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter for StickyGridHeadersGridView: consecutive items with the same header id form one
 * section, shown under one header.
 */
public interface StickyHeaderProvider {

    /**
     * Neighbouring positions with equal ids share one header, so a position's id must stay stable
     * between calls.
     */
    long getHeaderId(int position);

    /**
     * @param position an item of the section the header is for
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
