/*
 * Wraps one message string, mapped from the JSON key "msg" or given directly, and passes it
 * through a Parcel. writeToParcel and the Parcel constructor, reached through CREATOR, write and
 * read that one string.
 */
package allen.zhuantou.tabmy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A message the server sends back after a change, shown to the user as is.
 */
public class MessageRes implements Parcelable {

    @SerializedName("msg")
    private String msg;

    /**
     * Leaves msg null until Gson or other code fills it.
     */
    public MessageRes() {
    }

    /**
     * Builds a message locally, without parsing a response.
     */
    public MessageRes(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msg);
    }

    protected MessageRes(Parcel in) {
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<MessageRes> CREATOR = new Parcelable.Creator<MessageRes>() {
        @Override
        public MessageRes createFromParcel(Parcel source) {
            return new MessageRes(source);
        }

        @Override
        public MessageRes[] newArray(int size) {
            return new MessageRes[size];
        }
    };
}
