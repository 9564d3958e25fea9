/*
 * Holds one campus record that Gson fills from JSON keys such as camp_id and camp_name, with a
 * getter and setter for each of its seven String fields. The record can also pass between Android
 * components as a Parcelable. writeToParcel writes the seven strings in a fixed order, and the
 * Parcel constructor reads them back in that same order. CREATOR is how the framework calls that
 * constructor and allocates arrays.
 */
package allen.zhuantou.tabhome.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Campus implements Parcelable {

    /**
     * Every field keeps the raw String from the JSON, including the times and the type, so nothing
     * here parses or checks them.
     */
    @SerializedName("camp_create_time")
    private String campCreateTime;

    @SerializedName("camp_icon")
    private String campIcon;

    @SerializedName("camp_id")
    private String campId;

    @SerializedName("camp_name")
    private String campName;

    @SerializedName("camp_note")
    private String campNote;

    @SerializedName("camp_type")
    private String campType;

    @SerializedName("camp_update_time")
    private String campUpdateTime;

    public String getCampCreateTime() {
        return campCreateTime;
    }

    public void setCampCreateTime(String campCreateTime) {
        this.campCreateTime = campCreateTime;
    }

    public String getCampIcon() {
        return campIcon;
    }

    public void setCampIcon(String campIcon) {
        this.campIcon = campIcon;
    }

    public String getCampId() {
        return campId;
    }

    public void setCampId(String campId) {
        this.campId = campId;
    }

    public String getCampName() {
        return campName;
    }

    public void setCampName(String campName) {
        this.campName = campName;
    }

    public String getCampNote() {
        return campNote;
    }

    public void setCampNote(String campNote) {
        this.campNote = campNote;
    }

    public String getCampType() {
        return campType;
    }

    public void setCampType(String campType) {
        this.campType = campType;
    }

    public String getCampUpdateTime() {
        return campUpdateTime;
    }

    public void setCampUpdateTime(String campUpdateTime) {
        this.campUpdateTime = campUpdateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order (id, name, icon, type, create time, update time, note) is not the
        // declaration order. Only its match with the Parcel constructor matters, because a Parcel
        // stores the strings by position and not by name.
        dest.writeString(this.campId);
        dest.writeString(this.campName);
        dest.writeString(this.campIcon);
        dest.writeString(this.campType);
        dest.writeString(this.campCreateTime);
        dest.writeString(this.campUpdateTime);
        dest.writeString(this.campNote);
    }

    public Campus() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them. A new field must go at the
     * same position in both methods, or every later value shifts into the wrong field.
     */
    protected Campus(Parcel in) {
        this.campId = in.readString();
        this.campName = in.readString();
        this.campIcon = in.readString();
        this.campType = in.readString();
        this.campCreateTime = in.readString();
        this.campUpdateTime = in.readString();
        this.campNote = in.readString();
    }

    public static final Parcelable.Creator<Campus> CREATOR = new Parcelable.Creator<Campus>() {
        @Override
        public Campus createFromParcel(Parcel source) {
            return new Campus(source);
        }

        @Override
        public Campus[] newArray(int size) {
            return new Campus[size];
        }
    };
}
