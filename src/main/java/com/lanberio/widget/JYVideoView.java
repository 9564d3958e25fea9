/*
 * A plain ImageView with only the constructor used when inflating from layout XML.
 */
package com.lanberio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a video stream's frames.
 */
public class JYVideoView extends ImageView {

    public JYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
