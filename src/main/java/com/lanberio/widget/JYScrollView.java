/*
 * Forces a ScrollView into a 4:3 box whose size comes only from the height spec.
 */
package com.lanberio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class JYScrollView extends ScrollView {

    private Context mContext;

    private int heightSpec, widthSpec;

    public JYScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions are passed on as EXACTLY, whatever mode the parent gave.
        heightSpec = measureHeight(heightMeasureSpec);
        // Width is derived from the height spec too: a height of 300 gives an exact width of 400.
        widthSpec = measureWidth(heightMeasureSpec);
        super.onMeasure(widthSpec, heightSpec);
    }

    private int measureWidth(int measureSpec) {
        int specSize = MeasureSpec.getSize(measureSpec);//获取测量大小
        final int result = specSize * 4 / 3;//宽高比例是4:3
        return MeasureSpec.makeMeasureSpec(result, MeasureSpec.EXACTLY);
    }

    private int measureHeight(int measureSpec) {
        int specSize = MeasureSpec.getSize(measureSpec);//获取测量长度
        return MeasureSpec.makeMeasureSpec(specSize, MeasureSpec.EXACTLY);//测量模式：确切的值.
    }
}
