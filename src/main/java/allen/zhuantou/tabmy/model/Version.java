/*
 * Carries a version check's answer from the JSON keys compare, version and path, and can be passed
 * through a Parcel. writeToParcel and the Parcel constructor keep the same field order.
 */
package allen.zhuantou.tabmy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The latest version: compare is true when the app's own version is the latest, path is the
 * APK's address.
 */
public class Version implements Parcelable {

    /**
     * If the response has no "compare" key, the field keeps its Java default of false.
     */
    @SerializedName("compare")
    private boolean compare;

    @SerializedName("version")
    private String version;

    @SerializedName("path")
    private String path;

    public boolean getCompare() {
        return compare;
    }

    public String getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // compare is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.compare ? (byte) 1 : (byte) 0);
        dest.writeString(this.version);
        dest.writeString(this.path);
    }

    public Version() {
    }

    protected Version(Parcel in) {
        // Any non-zero byte reads back as true. compare, version and path must be read in the
        // order they were written.
        this.compare = in.readByte() != 0;
        this.version = in.readString();
        this.path = in.readString();
    }

    public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
