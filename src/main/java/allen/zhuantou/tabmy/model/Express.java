/*
 * Holds one address string read from the JSON key "address" and carries it between components as a
 * Parcelable. The parcel holds just that string: writeToParcel writes it, and the Parcel
 * constructor that CREATOR calls reads it back.
 */
package allen.zhuantou.tabmy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The user's delivery address; null when none is stored.
 */
public class Express implements Parcelable {

    @SerializedName("address")
    private String add;

    public String getAdd() {
        return add;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.add);
    }

    public Express() {
    }

    protected Express(Parcel in) {
        // Must read the same single string that writeToParcel writes.
        this.add = in.readString();
    }

    public static final Parcelable.Creator<Express> CREATOR = new Parcelable.Creator<Express>() {
        @Override
        public Express createFromParcel(Parcel source) {
            return new Express(source);
        }

        @Override
        public Express[] newArray(int size) {
            return new Express[size];
        }
    };
}
