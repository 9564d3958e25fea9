package com.lanberio.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Video frames (RGBA, 4 bytes a pixel) into bitmaps; the student and the teacher frame each reuse
 * one bitmap while the size stays the same.
 */
public class BitmapUtils {
    private static Bitmap myBitmap;
    private static Bitmap teacherBitmap;

    public static synchronized Bitmap createMyBitmap(byte[] data, int width, int height) {
        myBitmap = fill(myBitmap, data, width, height);
        return myBitmap;
    }

    public static synchronized Bitmap createTeacherBitmap(byte[] data, int width, int height) {
        teacherBitmap = fill(teacherBitmap, data, width, height);
        return teacherBitmap;
    }

    private static Bitmap fill(Bitmap bitmap, byte[] data, int width, int height) {
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
        return bitmap;
    }

    public static synchronized void cleanBitmap() {
        myBitmap = null;
        teacherBitmap = null;
    }
}
