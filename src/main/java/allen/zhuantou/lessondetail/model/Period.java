/*
 * Holds one lesson session as strings, filled from JSON by Gson through the SerializedName keys
 * and passed between Android components as a Parcelable. Gson can build instances through the
 * public no-argument constructor. The Parcel path writes eighteen strings in writeToParcel and
 * reads them back in the protected Parcel constructor, reached through CREATOR. Those two methods
 * share one fixed field order that acts as the Parcel format, so they must change together. The
 * accessors are plain reads and writes with no validation, and toString prints every field.
 */
package allen.zhuantou.lessondetail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Every field, including dates, times, status and counts, is kept as a raw String, and nothing
 * here parses or checks them, so a key absent from the JSON leaves its field null.
 */
public class Period implements Parcelable{
    /**
     * 课程场次ID
     */
    @SerializedName(value = "period_id") String periodId;
    /**
     * 场次名称
     */
    @SerializedName(value = "period_name") String period_name;
    /**
     * 授课开始的日期
     */
    @SerializedName(value = "period_startdate") String period_startdate;
    /**
     * 授课开始的时间
     */
    @SerializedName(value = "period_starttime") String period_starttime;
    /**
     * 授课结束的日期
     */
    @SerializedName(value = "period_enddate") String period_enddate;
    /**
     * 授课结束的时间
     */
    @SerializedName(value = "period_endtime") String period_endtime;
    /**
     * 在直播平台上创建的直播间ID
     */
    @SerializedName(value = "period_liveid") String period_liveid;
    /**
     *  回看地址
     */
    @SerializedName(value = "period_replay") String period_replay;
    /**
     *  使用状态
     */
    @SerializedName(value = "period_status") String period_status;
    /**
     * 场次创建时间
     */
    @SerializedName(value = "period_createtime") String period_createtime;
    /**
     * 直播地址
     */
    @SerializedName(value = "period_liveaddress") String period_liveaddress;
    /**
     * 教师名称
     */
    @SerializedName(value = "teacher_name") String teacher_name;
    /**
     * 用户编号
     */
    @SerializedName(value = "user_id") String userId;
    /**
     * 课程类型
     */
    @SerializedName(value = "lesson_type") String lesson_type;

    public String getLesson_code() {
        return lesson_code;
    }

    public void setLesson_code(String lesson_code) {
        this.lesson_code = lesson_code;
    }

    public String getLesson_type() {

        return lesson_type;
    }

    public void setLesson_type(String lesson_type) {
        this.lesson_type = lesson_type;
    }

    public String getLessonId() {

        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    /**
     * Returns the same static CREATOR instance that the Parcelable machinery looks up by its field
     * name.
     */
    public static Creator<Period> getCREATOR() {

        return CREATOR;
    }

    /**
     * Declared among the accessors but still part of the JSON mapping, and written fifteenth in
     * the Parcel, right after lesson_type.
     */
    @SerializedName(value = "lesson_code") String lesson_code;

    /**
     * 课程ID
     */
    @SerializedName(value = "lesson_id") String lessonId;

    /**
     * 重播次数
     */
    @SerializedName(value = "replay_times") String replayTimes;

    /**
     * Both replay counters are kept as strings as sent, so comparing replayTimes with replayLimits
     * needs a numeric parse, which this class does not do.
     */
    public String getReplayLimits() {
        return replayLimits;
    }

    public void setReplayLimits(String replayLimits) {
        this.replayLimits = replayLimits;
    }

    /**
     * 重播次数限制
     */
    @SerializedName(value = "replay_limit") String replayLimits;

    public String getReplayTimes() {
        return replayTimes;
    }

    public void setReplayTimes(String replayTimes) {
        this.replayTimes = replayTimes;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPeriod_createtime() {
        return period_createtime;
    }

    public void setPeriod_createtime(String period_createtime) {
        this.period_createtime = period_createtime;
    }

    public String getPeriod_enddate() {
        return period_enddate;
    }

    public void setPeriod_enddate(String period_enddate) {
        this.period_enddate = period_enddate;
    }

    public String getPeriod_endtime() {
        return period_endtime;
    }

    public void setPeriod_endtime(String period_endtime) {
        this.period_endtime = period_endtime;
    }

    public String getPeriod_liveaddress() {
        return period_liveaddress;
    }

    public void setPeriod_liveaddress(String period_liveaddress) {
        this.period_liveaddress = period_liveaddress;
    }

    public String getPeriod_liveid() {
        return period_liveid;
    }

    public void setPeriod_liveid(String period_liveid) {
        this.period_liveid = period_liveid;
    }

    public String getPeriod_name() {
        return period_name;
    }

    public void setPeriod_name(String period_name) {
        this.period_name = period_name;
    }

    public String getPeriod_replay() {
        return period_replay;
    }

    public void setPeriod_replay(String period_replay) {
        this.period_replay = period_replay;
    }

    public String getPeriod_startdate() {
        return period_startdate;
    }

    public void setPeriod_startdate(String period_startdate) {
        this.period_startdate = period_startdate;
    }

    public String getPeriod_starttime() {
        return period_starttime;
    }

    public void setPeriod_starttime(String period_starttime) {
        this.period_starttime = period_starttime;
    }

    public String getPeriod_status() {
        return period_status;
    }

    public void setPeriod_status(String period_status) {
        this.period_status = period_status;
    }

    public String getPeriodId() {
        return periodId;
    }

    public void setPeriodId(String periodId) {
        this.periodId = periodId;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    /**
     * Gson can use this constructor and then set fields by reflection, leaving every field without
     * a matching key null.
     */
    public Period() {
    }

    @Override
    public String toString() {
        // Lists all eighteen fields, and string concatenation prints a null field as null.
        return "Period{" +
                "lesson_code='" + lesson_code + '\'' +
                ", periodId='" + periodId + '\'' +
                ", period_name='" + period_name + '\'' +
                ", period_startdate='" + period_startdate + '\'' +
                ", period_starttime='" + period_starttime + '\'' +
                ", period_enddate='" + period_enddate + '\'' +
                ", period_endtime='" + period_endtime + '\'' +
                ", period_liveid='" + period_liveid + '\'' +
                ", period_replay='" + period_replay + '\'' +
                ", period_status='" + period_status + '\'' +
                ", period_createtime='" + period_createtime + '\'' +
                ", period_liveaddress='" + period_liveaddress + '\'' +
                ", teacher_name='" + teacher_name + '\'' +
                ", userId='" + userId + '\'' +
                ", lesson_type='" + lesson_type + '\'' +
                ", lessonId='" + lessonId + '\'' +
                ", replayTimes='" + replayTimes + '\'' +
                ", replayLimits='" + replayLimits + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the Parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the Parcel format: eighteen strings in a fixed sequence that the
        // constructor below reads back by position. A new field must be written and read at the
        // same position in both methods, or every later value shifts into the wrong field.
        // writeString accepts null, and readString then returns null for it.
        dest.writeString(this.periodId);
        dest.writeString(this.period_name);
        dest.writeString(this.period_startdate);
        dest.writeString(this.period_starttime);
        dest.writeString(this.period_enddate);
        dest.writeString(this.period_endtime);
        dest.writeString(this.period_liveid);
        dest.writeString(this.period_replay);
        dest.writeString(this.period_status);
        dest.writeString(this.period_createtime);
        dest.writeString(this.period_liveaddress);
        dest.writeString(this.teacher_name);
        dest.writeString(this.userId);
        dest.writeString(this.lesson_type);
        dest.writeString(this.lesson_code);
        dest.writeString(this.lessonId);
        dest.writeString(this.replayTimes);
        dest.writeString(this.replayLimits);
    }

    /**
     * Reads by position in the exact write order. For example, if lesson_code and lessonId were
     * swapped here, the fifteenth string would land in lessonId and the lesson id would land in
     * lesson_code.
     */
    protected Period(Parcel in) {
        this.periodId = in.readString();
        this.period_name = in.readString();
        this.period_startdate = in.readString();
        this.period_starttime = in.readString();
        this.period_enddate = in.readString();
        this.period_endtime = in.readString();
        this.period_liveid = in.readString();
        this.period_replay = in.readString();
        this.period_status = in.readString();
        this.period_createtime = in.readString();
        this.period_liveaddress = in.readString();
        this.teacher_name = in.readString();
        this.userId = in.readString();
        this.lesson_type = in.readString();
        this.lesson_code = in.readString();
        this.lessonId = in.readString();
        this.replayTimes = in.readString();
        this.replayLimits = in.readString();
    }

    /**
     * Android rebuilds instances through this field: createFromParcel delegates to the protected
     * constructor, and newArray allocates Period arrays for typed array reads.
     */
    public static final Creator<Period> CREATOR = new Creator<Period>() {
        @Override
        public Period createFromParcel(Parcel source) {
            return new Period(source);
        }

        @Override
        public Period[] newArray(int size) {
            return new Period[size];
        }
    };
}
