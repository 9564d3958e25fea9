/*
 * Draws a 1px separator after each visible child of a RecyclerView. getItemOffsets reserves one
 * pixel below (vertical) or to the right of (horizontal) each item, and onDraw paints a grey
 * rectangle into exactly that gap. Both methods branch on the same orientation, so it must match
 * the list's layout manager.
 */
package allen.zhuantou.tabmy.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A 1px grey line after each row (vertical lists) or each column (horizontal lists).
 */
public class MyDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint = new Paint();
    private int mOrientation;

    public MyDecoration(Context context, int orientation) {
        mOrientation = orientation;
        mPaint.setColor(0xFFDDDDDD);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL is treated as horizontal.
        if (mOrientation == LinearLayoutManager.VERTICAL)
            outRect.set(0, 0, 0, 1);
        else
            outRect.set(0, 0, 1, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn. The line spans the parent's padded width (vertical) or
        // padded height (horizontal), from the child's bottom or right edge to one pixel past it.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL)
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, mPaint);
            else
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + 1, parent.getHeight() - parent.getPaddingBottom(), mPaint);
        }
    }
}
