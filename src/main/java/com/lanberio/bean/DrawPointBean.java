/*
 * A board point with public float coordinates that travels through a Parcel as two floats, x then
 * y.
 */
package com.lanberio.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point on the board, in 640x480 board units.
 */
public class DrawPointBean implements Parcelable {
    public float drawX;
    public float drawY;

    public DrawPointBean(float x, float y) {
        drawX = x;
        drawY = y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(drawX);
        dest.writeFloat(drawY);
    }

    public static final Creator<DrawPointBean> CREATOR = new Creator<DrawPointBean>() {
        @Override
        public DrawPointBean createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first float read becomes drawX and
            // the second drawY, matching writeToParcel.
            return new DrawPointBean(source.readFloat(), source.readFloat());
        }

        @Override
        public DrawPointBean[] newArray(int size) {
            return new DrawPointBean[size];
        }
    };
}
