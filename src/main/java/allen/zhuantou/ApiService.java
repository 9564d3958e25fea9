/*
 * Declares the backend's endpoints for Retrofit. Each method sends a form-url-encoded POST to a
 * path relative to the base URL, with the map's entries as form fields. Each returns an RxJava 2
 * Observable, and with Retrofit's RxJava adapter the request is made on subscription. Gson parses
 * the reply into one of three envelopes: ResultCollection for lists, ResultObject for a single
 * object and ResultSimple for a string. Callers obtain the service from ApiClient.getService,
 * whose proxy removes null values before Retrofit sees the map.
 */
package allen.zhuantou;

import allen.zhuantou.lessondetail.model.Period;
import allen.zhuantou.lessonplaysum.model.Comment;
import allen.zhuantou.tabhome.model.Campus;
import allen.zhuantou.tabhome.model.Lesson;
import allen.zhuantou.tabmy.model.Express;
import allen.zhuantou.tabmy.model.MessageRes;
import allen.zhuantou.tabmy.model.UserInfo;
import allen.zhuantou.tabmy.model.Version;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import java.util.Map;

/**
 * The backend's REST methods; each posts its map as form fields.
 */
public interface ApiService {
    @FormUrlEncoded @POST("lesson/home")
    Observable<ResultCollection<Lesson>> getHomeLesson(@FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("lesson/mine")
    Observable<ResultCollection<Lesson>> getMyLesson(@FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("campus/list")
    Observable<ResultCollection<Campus>> getCampus(@FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("lesson/catalog")
    Observable<ResultCollection<Period>> getLessonCata(@FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("period/live")
    Observable<ResultCollection<Period>> getLivePeriods(@FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("period/replay")
    Observable<ResultCollection<Period>> getReplayPeriods(@FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("comment/lesson")
    Observable<ResultCollection<Comment>> getCommentByLesson(@FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("comment/period")
    Observable<ResultCollection<Comment>> getCommentByPeriod(@FieldMap Map<String, String> params);

    /**
     * The reply's data is a plain string, read through ResultSimple.getData.
     */
    @FormUrlEncoded @POST("period/playurl")
    Observable<ResultSimple> getPlayURL(@FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("user/nickname")
    Observable<ResultSimple> setNickName(@FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("user/pwd")
    Observable<ResultSimple> setPwd(@FieldMap Map<String, String> params);

    /**
     * Login replies with a single UserInfo object inside a ResultObject.
     */
    @FormUrlEncoded @POST("user/login")
    Observable<ResultObject<UserInfo>> getLoginData(@FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("user/express")
    Observable<ResultObject<Express>> getExpressAddress(@FieldMap Map<String, String> params);

    /**
     * Replies with a MessageRes object rather than a bare string, unlike the setters that use
     * ResultSimple.
     */
    @FormUrlEncoded @POST("user/express/set")
    Observable<ResultObject<MessageRes>> setExpressAddress(@FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("comment/add")
    Observable<ResultObject<MessageRes>> addComment(@FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("version/latest")
    Observable<ResultObject<Version>> getLatestVersion(@FieldMap Map<String, String> params);
}
