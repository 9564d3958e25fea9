/*
 * A plain SurfaceView with only the constructor used when inflating from layout XML.
 */
package com.lanberio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Camera preview of the user.
 */
public class MySufaceView extends SurfaceView {

    public MySufaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
