package com.app.ktk.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of {@code space} pixels after every item but the last of each row
 * ({@code spanCount} items per row; 1 for a plain list).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;
    public final int space;

    public SpaceItemDecoration(int spanCount, int space) {
        this.spanCount = spanCount;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // The last item and views with no adapter position get no gap.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            return;
        }
        if (spanCount <= 1) {
            outRect.right = space;
        } else {
            // With spanCount 3, positions 2, 5, 8… end a row and get no right gap.
            if (position % spanCount != spanCount - 1) {
                outRect.right = space;
            }
            outRect.bottom = space;
        }
    }
}
