/*
 * A shared singleton. setImageAndUrl stores the target view, the address and the try count, and a
 * following load call hands them to show, which loads the image through Glide as a bitmap and sets
 * it on the view. Each setImageAndUrl replaces what the previous one stored, so a set and its load
 * belong together.
 */
package com.lanberio.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

/**
 * Puts a slide image on a view: getinstance().setImageAndUrl(view, url).load(). A failed load is
 * tried again until count tries are used.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static ImageLoader instance;
    private ImageView mImageView;
    private String mUrl;
    private int mCount;

    public static synchronized ImageLoader getinstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public ImageLoader setImageAndUrl(ImageView imageView, String url) {
        // One try: a failure is only logged.
        return setImageAndUrl(imageView, url, 1);
    }

    public ImageLoader setImageAndUrl(ImageView imageView, String url, int count) {
        mImageView = imageView;
        mUrl = url;
        mCount = count;
        return this;
    }

    // 在线课件
    public void load() {
        show(mImageView, mUrl, mCount);
    }

    // 本地课件, url 是文件路径
    public void loadLocalImage() {
        if (mUrl != null) {
            // A local file gets one try whatever count was set; with no url nothing loads.
            show(mImageView, new File(mUrl), 1);
        }
    }

    // 课件之前的占位图
    public void loadPlaceHolderImage() {
        show(mImageView, mUrl, mCount);
    }

    private void show(final ImageView imageView, final Object model, final int count) {
        if (imageView == null || model == null) {
            return;
        }
        // The application context ties the request to the app rather than to the screen. Each load
        // keeps its own view and model, so a later setImageAndUrl does not redirect a load already
        // under way.
        Glide.with(imageView.getContext().getApplicationContext()).load(model).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                LoggerManager.e(TAG, "load failed: " + model);
                // A count of 3 means up to three tries: a failure at 3 retries with 2, a failure
                // at 2 retries with 1, and a failure at 1 stops.
                if (count > 1) {
                    show(imageView, model, count - 1);
                }
            }
        });
    }

    public void destoryImageLoader() {
        mImageView = null;
        mUrl = null;
    }
}
