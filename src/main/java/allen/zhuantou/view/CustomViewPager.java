package allen.zhuantou.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseIntArray;

/**
 * A ViewPager inside scrolling content: each page reports its height, and the pager takes the
 * height of the page it shows.
 */
public class CustomViewPager extends ViewPager {
    private SparseIntArray mHeights = new SparseIntArray();

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeight(int position, int height) {
        // A drawable without an intrinsic size reports -1: the page keeps its last height.
        if (height < 0)
            return;
        mHeights.put(position, height);
        if (position == getCurrentItem())
            requestLayout();
    }

    public void resetHeight(int position) {
        if (mHeights.indexOfKey(position) >= 0)
            requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass creates the pages, which report their heights while it runs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = mHeights.get(getCurrentItem(), -1);
        if (height >= 0)
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
