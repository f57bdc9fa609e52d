package com.app.ktk.exam.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import app.exam.core.common.widgetlistener.sticky.StickyHeaderProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView whose adapter may group its items into sections (a StickyHeaderProvider). Each
 * section starts on a new row with its header spanning the whole row, and the header of the
 * section at the top stays pinned while the section scrolls under it.
 * <p>Grid positions (setSelection, getFirstVisiblePosition) count the header rows and the empty
 * cells that fill them; item click listeners get the adapter's own item position.</p>
 */
public class StickyGridHeadersGridView extends GridView implements AdapterView.OnItemClickListener {

    public OnItemClickListener itemClickListener;
    public SectionedAdapter sectionedAdapter;
    /** the header drawn pinned at the top */
    public View stickyHeader;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any pinned header came from the previous adapter, so it is not reused.
        stickyHeader = null;
        // Only adapters that implement StickyHeaderProvider are split into sections; any other is
        // shown as a plain grid.
        if (adapter instanceof StickyHeaderProvider) {
            sectionedAdapter = new SectionedAdapter(adapter);
            super.setAdapter(sectionedAdapter);
        } else {
            sectionedAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        // The grid reports clicks to this view, which translates grid positions before passing
        // them on.
        super.setOnItemClickListener(listener == null ? null : this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and empty cells map to -1, so clicks on them are never passed on.
        int itemPosition = sectionedAdapter == null ? position : sectionedAdapter.itemPosition(position);
        if (itemPosition >= 0 && itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, itemPosition, id);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only once the grid has measured itself; the rows are laid
        // out again when it differs from the one the sections were built for.
        if (sectionedAdapter != null && getNumColumns() > 0 && getNumColumns() != sectionedAdapter.columns) {
            sectionedAdapter.columns = getNumColumns();
            sectionedAdapter.build();
            sectionedAdapter.notifyDataSetChanged();
        }
    }

    public int getRowWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (sectionedAdapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        if (first >= sectionedAdapter.getCount()) {
            return;
        }
        // Nothing is pinned while the section's own header row is still fully in view.
        if (sectionedAdapter.types.get(first) == SectionedAdapter.HEADER && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        // The previously pinned view is passed back to the provider for reuse.
        stickyHeader = sectionedAdapter.provider.getHeaderView(sectionedAdapter.sections.get(first), stickyHeader, this);
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(getRowWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        stickyHeader.layout(0, 0, stickyHeader.getMeasuredWidth(), stickyHeader.getMeasuredHeight());
        int top = getPaddingTop();
        // The next section's header pushes the pinned one up as it reaches it.
        for (int i = 1; i < getChildCount(); i++) {
            if (first + i < sectionedAdapter.getCount() && sectionedAdapter.types.get(first + i) == SectionedAdapter.HEADER) {
                // Worked example: header height 40 and next header row at 25 give a top of -15.
                // Taking the minimum means the pinned header is only ever pushed up, never down.
                top = Math.min(top, getChildAt(i).getTop() - stickyHeader.getMeasuredHeight());
                break;
            }
        }
        canvas.save();
        // The clip keeps a header that is being pushed up from drawing over the padding.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), top);
        stickyHeader.draw(canvas);
        canvas.restore();
    }

    /**
     * Lays the provider's items out in grid cells: per section one row holding the header and
     * empty cells, then the section's items, the last row padded with empty cells.
     */
    public class SectionedAdapter extends BaseAdapter {
        public static final int ITEM = 0;
        public static final int HEADER = 1;
        public static final int FILLER = 2;

        public final ListAdapter adapter;
        public final StickyHeaderProvider provider;
        public int columns = 1;
        /** per grid cell: its kind, the item it shows (or -1), and the first item of its section */
        public final List<Integer> types = new ArrayList<>();
        public final List<Integer> items = new ArrayList<>();
        public final List<Integer> sections = new ArrayList<>();
        /** the cell handed out last; an empty cell after it in the row takes its height */
        public View lastCell;

        public SectionedAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            this.provider = (StickyHeaderProvider) adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    build();
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    build();
                    notifyDataSetInvalidated();
                }
            });
            build();
        }

        public void build() {
            types.clear();
            items.clear();
            sections.clear();
            int count = adapter.getCount();
            int i = 0;
            while (i < count) {
                int sectionStart = i;
                // A section is a run of consecutive items with the same header ID. The same ID
                // appearing again later starts a new section.
                long headerId = provider.getHeaderId(i);
                add(HEADER, -1, sectionStart);
                for (int c = 1; c < columns; c++) {
                    add(FILLER, -1, sectionStart);
                }
                while (i < count && provider.getHeaderId(i) == headerId) {
                    add(ITEM, i, sectionStart);
                    i++;
                }
                // Worked example: with 3 columns and 7 items, 7 % 3 = 1, so c runs 1 and 2 and
                // adds two empty cells. A full last row (remainder 0) adds none.
                int lastRow = (i - sectionStart) % columns;
                for (int c = lastRow; c > 0 && c < columns; c++) {
                    add(FILLER, -1, sectionStart);
                }
            }
        }

        public void add(int type, int item, int section) {
            types.add(type);
            items.add(item);
            sections.add(section);
        }

        /**
         * @return the adapter's item shown in this grid cell, or -1 for a header or empty cell
         */
        public int itemPosition(int position) {
            return position >= 0 && position < items.size() ? items.get(position) : -1;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            int item = itemPosition(position);
            return item >= 0 ? adapter.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = itemPosition(position);
            return item >= 0 ? adapter.getItemId(item) : -1;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types are added after the adapter's own, one for headers and one for empty
            // cells.
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int type = types.get(position);
            if (type == ITEM) {
                return adapter.getItemViewType(items.get(position));
            }
            // With 3 adapter types, HEADER (1) maps to type 3 and FILLER (2) to type 4.
            return adapter.getViewTypeCount() + type - 1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header and empty cells are never enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = itemPosition(position);
            return item >= 0 && adapter.isEnabled(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = types.get(position);
            if (type == ITEM) {
                lastCell = adapter.getView(items.get(position), convertView, parent);
                return lastCell;
            }
            if (type == HEADER) {
                HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(getContext());
                // The provider gets the header view already in the cell for reuse. The cell's
                // child is swapped only when a different view comes back.
                View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                View header = provider.getHeaderView(sections.get(position), old, cell);
                if (header != old) {
                    cell.removeAllViews();
                    cell.addView(header);
                }
                lastCell = cell;
                return cell;
            }
            FillerCell filler = convertView instanceof FillerCell ? (FillerCell) convertView : new FillerCell(getContext());
            // Empty cells never set lastCell, so every empty cell in a row takes the height of the
            // header or item that starts it.
            filler.mate = lastCell;
            return filler;
        }
    }

    /**
     * Holds a section header; it takes the width of the whole row although the grid gives it one
     * column.
     */
    public class HeaderCell extends FrameLayout {
        public HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The header is measured to the full row width whatever width the grid offers.
            super.onMeasure(MeasureSpec.makeMeasureSpec(getRowWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * An empty cell; it is as tall as the cell before it in its row, so the grid gives the row
     * that cell's height.
     */
    public static class FillerCell extends View {
        public View mate;

        public FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // With no cell to copy, the empty cell has no height.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mate != null ? mate.getMeasuredHeight() : 0);
        }
    }
}
