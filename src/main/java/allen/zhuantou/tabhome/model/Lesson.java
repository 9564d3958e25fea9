/*
 * Holds one lesson entry that Gson fills from JSON keys such as lesson_id, lesson_price and
 * campus_id, with a getter and setter for each of its nineteen String fields. The object can cross
 * Android component boundaries as a Parcelable. writeToParcel flattens the fields into a Parcel in
 * a fixed sequence, and the protected Parcel constructor assigns them back in that same sequence.
 * CREATOR is the hook the framework uses to rebuild single objects and arrays. toString builds a
 * readable dump of every field for logging.
 */
package allen.zhuantou.tabhome.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Lesson implements Parcelable {

    /**
     * These fields have package access rather than private, so other classes in this package can
     * read and write them directly without the setters. Every value stays as the String the JSON
     * delivered, including prices, counts and times, so callers must convert them themselves.
     */
    @SerializedName("buy_endtime")
    String buyEndTime;
    @SerializedName("lesson_id")
    String lessonId;
    @SerializedName("lesson_name")
    String lessonName;
    @SerializedName("lesson_start")
    String lessonStart;
    @SerializedName("lesson_end")
    String lessonEnd;
    @SerializedName("lesson_times")
    String lessonTimes;
    @SerializedName("lesson_limitnum")
    String lessonLimitNum;
    @SerializedName("lesson_paynum")
    String lessonPayNum;
    @SerializedName("lesson_price")
    String lessonPrice;
    @SerializedName("lesson_oldprice")
    String lessonOldPrice;
    @SerializedName("lesson_showpic")
    String lessonShowPic;
    @SerializedName("lesson_infopic")
    String lessonInfoPic;
    @SerializedName("lesson_notepic")
    String lessonNotePic;
    @SerializedName("lesson_createtime")
    String lessonCreateTime;
    @SerializedName("lesson_order")
    String lessonOrder;
    @SerializedName("lesson_type")
    String lessonType;
    /**
     * campusId is the lesson's only link to a campus. It is stored as given and is never checked
     * against any Campus object.
     */
    @SerializedName("campus_id")
    String campusId;
    @SerializedName("lesson_describe")
    String lessonDescribe;
    @SerializedName("lesson_code")
    String lessonCode;

    public String getBuyEndTime() {
        return buyEndTime;
    }

    public void setBuyEndTime(String buyEndTime) {
        this.buyEndTime = buyEndTime;
    }

    public String getCampusId() {
        return campusId;
    }

    public void setCampusId(String campusId) {
        this.campusId = campusId;
    }

    public String getLessonCode() {
        return lessonCode;
    }

    public void setLessonCode(String lessonCode) {
        this.lessonCode = lessonCode;
    }

    public String getLessonCreateTime() {
        return lessonCreateTime;
    }

    public void setLessonCreateTime(String lessonCreateTime) {
        this.lessonCreateTime = lessonCreateTime;
    }

    public String getLessonDescribe() {
        return lessonDescribe;
    }

    public void setLessonDescribe(String lessonDescribe) {
        this.lessonDescribe = lessonDescribe;
    }

    public String getLessonEnd() {
        return lessonEnd;
    }

    public void setLessonEnd(String lessonEnd) {
        this.lessonEnd = lessonEnd;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonInfoPic() {
        return lessonInfoPic;
    }

    public void setLessonInfoPic(String lessonInfoPic) {
        this.lessonInfoPic = lessonInfoPic;
    }

    public String getLessonLimitNum() {
        return lessonLimitNum;
    }

    public void setLessonLimitNum(String lessonLimitNum) {
        this.lessonLimitNum = lessonLimitNum;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getLessonNotePic() {
        return lessonNotePic;
    }

    public void setLessonNotePic(String lessonNotePic) {
        this.lessonNotePic = lessonNotePic;
    }

    public String getLessonOldPrice() {
        return lessonOldPrice;
    }

    public void setLessonOldPrice(String lessonOldPrice) {
        this.lessonOldPrice = lessonOldPrice;
    }

    public String getLessonOrder() {
        return lessonOrder;
    }

    public void setLessonOrder(String lessonOrder) {
        this.lessonOrder = lessonOrder;
    }

    public String getLessonPayNum() {
        return lessonPayNum;
    }

    public void setLessonPayNum(String lessonPayNum) {
        this.lessonPayNum = lessonPayNum;
    }

    public String getLessonPrice() {
        return lessonPrice;
    }

    public void setLessonPrice(String lessonPrice) {
        this.lessonPrice = lessonPrice;
    }

    public String getLessonShowPic() {
        return lessonShowPic;
    }

    public void setLessonShowPic(String lessonShowPic) {
        this.lessonShowPic = lessonShowPic;
    }

    public String getLessonStart() {
        return lessonStart;
    }

    public void setLessonStart(String lessonStart) {
        this.lessonStart = lessonStart;
    }

    public String getLessonTimes() {
        return lessonTimes;
    }

    public void setLessonTimes(String lessonTimes) {
        this.lessonTimes = lessonTimes;
    }

    public String getLessonType() {
        return lessonType;
    }

    public void setLessonType(String lessonType) {
        this.lessonType = lessonType;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor; all nineteen values are plain
        // strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence runs from lessonId to lessonCode and does not follow declaration order,
        // since buyEndTime is written second to last. A Parcel keeps strings by position only, so
        // this sequence is the contract with the Parcel constructor. A null field is written as a
        // null marker and is read back as null.
        dest.writeString(this.lessonId);
        dest.writeString(this.lessonName);
        dest.writeString(this.lessonStart);
        dest.writeString(this.lessonEnd);
        dest.writeString(this.lessonTimes);
        dest.writeString(this.lessonLimitNum);
        dest.writeString(this.lessonPayNum);
        dest.writeString(this.lessonPrice);
        dest.writeString(this.lessonOldPrice);
        dest.writeString(this.lessonShowPic);
        dest.writeString(this.lessonInfoPic);
        dest.writeString(this.lessonNotePic);
        dest.writeString(this.lessonCreateTime);
        dest.writeString(this.lessonOrder);
        dest.writeString(this.lessonType);
        dest.writeString(this.campusId);
        dest.writeString(this.lessonDescribe);
        dest.writeString(this.buyEndTime);
        dest.writeString(this.lessonCode);
    }

    public Lesson() {
    }

    /**
     * Must read in the same nineteen-step order as writeToParcel. For example, swapping
     * lessonPrice and lessonOldPrice here alone would silently exchange the two prices on every
     * lesson read from a Parcel, and no exception would be raised because both are strings.
     */
    protected Lesson(Parcel in) {
        this.lessonId = in.readString();
        this.lessonName = in.readString();
        this.lessonStart = in.readString();
        this.lessonEnd = in.readString();
        this.lessonTimes = in.readString();
        this.lessonLimitNum = in.readString();
        this.lessonPayNum = in.readString();
        this.lessonPrice = in.readString();
        this.lessonOldPrice = in.readString();
        this.lessonShowPic = in.readString();
        this.lessonInfoPic = in.readString();
        this.lessonNotePic = in.readString();
        this.lessonCreateTime = in.readString();
        this.lessonOrder = in.readString();
        this.lessonType = in.readString();
        this.campusId = in.readString();
        this.lessonDescribe = in.readString();
        this.buyEndTime = in.readString();
        this.lessonCode = in.readString();
    }

    /**
     * Android finds this static field by name when it reads a Lesson from a Parcel, so it must
     * stay public static final and keep the name CREATOR.
     */
    public static final Parcelable.Creator<Lesson> CREATOR = new Parcelable.Creator<Lesson>() {
        @Override
        public Lesson createFromParcel(Parcel source) {
            return new Lesson(source);
        }

        // Lets the framework allocate a typed Lesson array of the requested size when it reads a
        // list or array of lessons from a Parcel.
        @Override
        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null. The entries follow a
        // different order from the parcel sequence, starting with buyEndTime, and the leading
        // label is fixed text that does not come from the class name.
        return "MyLesson{" +
                "buyEndTime='" + buyEndTime + '\'' +
                ", lessonId='" + lessonId + '\'' +
                ", lessonName='" + lessonName + '\'' +
                ", lessonStart='" + lessonStart + '\'' +
                ", lessonEnd='" + lessonEnd + '\'' +
                ", lessonTimes='" + lessonTimes + '\'' +
                ", lessonLimitNum='" + lessonLimitNum + '\'' +
                ", lessonPayNum='" + lessonPayNum + '\'' +
                ", lessonPrice='" + lessonPrice + '\'' +
                ", lessonOldPrice='" + lessonOldPrice + '\'' +
                ", lessonShowPic='" + lessonShowPic + '\'' +
                ", lessonInfoPic='" + lessonInfoPic + '\'' +
                ", lessonNotePic='" + lessonNotePic + '\'' +
                ", lessonCreateTime='" + lessonCreateTime + '\'' +
                ", lessonOrder='" + lessonOrder + '\'' +
                ", lessonType='" + lessonType + '\'' +
                ", campusId='" + campusId + '\'' +
                ", lessonDescribe='" + lessonDescribe + '\'' +
                ", lessonCode='" + lessonCode + '\'' +
                '}';
    }
}
