/*
 * getItemOffsets reserves the gap and onDraw, which RecyclerView runs before drawing the items,
 * paints that same space with a rectangle across the list's padded width. The two-argument
 * constructor leaves paint null, and onDraw takes null as "no fill".
 */
package com.ralnevex.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of the given height (pixels) below each item of a vertical list but the last, painted in a
 * colour when one is given and left empty otherwise.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final Paint paint;

    public SpacesItemDecoration(int space, @ColorRes int color, Context context) {
        this.space = space;
        this.paint = new Paint();
        // The colour resource is resolved once, here, through the given context.
        this.paint.setColor(ContextCompat.getColor(context, color));
    }

    public SpacesItemDecoration(Context context, int space) {
        this.space = space;
        this.paint = null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Compares with the item count of the current layout state; a view with no adapter
        // position gets no gap.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // RecyclerView places an item's offset outside its margins, so the painted band starts
            // below the bottom margin and is exactly space pixels tall.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + space, paint);
        }
    }
}
