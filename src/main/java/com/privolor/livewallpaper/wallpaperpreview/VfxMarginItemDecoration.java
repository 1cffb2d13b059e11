/*
 * Spaces grid items so that each gap between neighbours is one spacing wide: only the first row
 * gets top spacing and only the first column gets left spacing, while right and bottom are always
 * set.
 */
package com.privolor.livewallpaper.wallpaperpreview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VfxMarginItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;

    public VfxMarginItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int position = recyclerView.getChildAdapterPosition(view);
        int column = position % spanCount; // item column

        // With spanCount 3, positions 0 to 2 get top spacing, position 3 gets left spacing because
        // 3 % 3 == 0, and position 4 gets only right and bottom.
        if(position < spanCount) { // top edge
            outRect.top = spacing;
        }
        if(position % spanCount == 0) { // left edge
            outRect.left = spacing;
        }
        // All other margins.
        outRect.right = spacing;
        outRect.bottom = spacing;
    }
}
