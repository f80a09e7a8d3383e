/*
 * getItemOffsets reserves a gap under each row except the last, and onDraw paints the drawable
 * into exactly that gap, so both must use the same height and the same last-row test.
 */
package com.brivanix.antivitus.antivitusapplication.app.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable, at its own height, between the rows of a RecyclerView. The app only has
 * vertical lists, so the orientation argument is not read.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Its intrinsic height sets both the reserved gap and the drawn band.
     */
    private final Drawable mDivider;

    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        mDivider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // No bottom offset on the last adapter item, so the list ends without a trailing divider.
        if (!isLastRow(view, parent, state)) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Left and right honour the list's padding, so the divider spans the content width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLastRow(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY makes the divider follow a row while item animations move it.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(canvas);
        }
    }

    private boolean isLastRow(View view, RecyclerView parent, RecyclerView.State state) {
        // Compares adapter positions, so the test holds whichever child views are currently laid
        // out.
        return parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
    }
}
