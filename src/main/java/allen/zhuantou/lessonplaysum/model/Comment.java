/*
 * Holds one comment as Gson parses it from JSON, with each field taken from the key in its
 * SerializedName. It also travels between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the five strings in the same order.
 */
package allen.zhuantou.lessonplaysum.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One comment on a period, as the comment lists send it.
 */
public class Comment implements Parcelable {

    /**
     * commentId and periodId have no getters; they are only parsed and carried through the parcel.
     */
    @SerializedName("comment_id")
    private String commentId;

    @SerializedName("period_id")
    private String periodId;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("content")
    private String content;

    @SerializedName("create_time")
    private String createTime;

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentId);
        dest.writeString(this.periodId);
        dest.writeString(this.userName);
        dest.writeString(this.content);
        dest.writeString(this.createTime);
    }

    public Comment() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them; changing the order on one
     * side alone would put values into the wrong fields.
     */
    protected Comment(Parcel in) {
        this.commentId = in.readString();
        this.periodId = in.readString();
        this.userName = in.readString();
        this.content = in.readString();
        this.createTime = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild Comment objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
