/*
 * A SurfaceView subclass that only forwards each of the three standard View constructors to
 * SurfaceView and adds no behaviour of its own.
 */
package com.lanberio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class YSurfaceView extends SurfaceView {

    public YSurfaceView(Context context) {
        super(context);
    }

    public YSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
