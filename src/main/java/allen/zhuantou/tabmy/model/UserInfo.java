/*
 * Holds six string fields of a logged-in user, filled by Gson from snake_case JSON keys and read
 * through getters. It is a Parcelable: writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor, called by CREATOR, reads them back in that same order. There are no setters,
 * so values come only from deserialization or a parcel.
 */
package allen.zhuantou.tabmy.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user from the login request, with the session that later requests send.
 */
public class UserInfo implements Parcelable {

    @SerializedName("session_id")
    private String sessionId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("user_role")
    private String userRole;

    @SerializedName("user_phone")
    private String userPhone;

    @SerializedName("user_school")
    private String userSchool;

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserRole() {
        return userRole;
    }

    public String getUser_phone() {
        return userPhone;
    }

    public String getUser_school() {
        return userSchool;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: sessionId, userId, userName, userRole, userPhone,
        // userSchool. A new field must go in at the same place in the Parcel constructor.
        dest.writeString(this.sessionId);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userRole);
        dest.writeString(this.userPhone);
        dest.writeString(this.userSchool);
    }

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        // Reads in exactly the order writeToParcel writes; any mismatch would put one field's
        // value into another, such as the user id into sessionId.
        this.sessionId = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.userRole = in.readString();
        this.userPhone = in.readString();
        this.userSchool = in.readString();
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
