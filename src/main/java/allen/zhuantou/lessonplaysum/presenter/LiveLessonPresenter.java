/*
 * Fetches the live periods of one lesson and the play address of a chosen period, reporting to a
 * LiveLessonContract.View. Both requests run on the io scheduler, and their callbacks run on the
 * Android main thread, so the view is only called from that thread. The constructor stores the
 * lesson, whose id every request sends, and registers with the view. loadData keeps the list
 * response in mPeriodRes and acts on it only when the stream completes.
 */
package allen.zhuantou.lessonplaysum.presenter;

import allen.zhuantou.ApiClient;
import allen.zhuantou.ResultCollection;
import allen.zhuantou.ResultSimple;
import allen.zhuantou.lessondetail.model.Period;
import allen.zhuantou.lessonplaysum.contract.LiveLessonContract;
import allen.zhuantou.tabhome.model.Lesson;
import allen.zhuantou.utils.ResulCollectionUtils;
import allen.zhuantou.utils.ResultSimpleUtils;
import allen.zhuantou.utils.SPUtils;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播课课程
 */

public class LiveLessonPresenter implements LiveLessonContract.Presenter {

    private LiveLessonContract.View mView;
    private Lesson mLesson;
    /**
     * Latest list response, written in onNext and read in onComplete.
     */
    private ResultCollection<Period> mPeriodRes;

    public LiveLessonPresenter(LiveLessonContract.View mView, Lesson lesson){
        this.mView = mView;
        mLesson = lesson;
        // Hands the view its presenter; the fragment needs this before its view is created.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadData() {
        // Starts the spinner before the request; onComplete or onError stops it.
        mView.showLoading();
        Map<String, String> map = new HashMap<>();
        // The lesson id is the only parameter of the list request.
        map.put("lesson_id", mLesson.getLessonId());
        ApiClient.getService()
                .getLivePeriods(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultCollection<Period>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("lc", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResultCollection<Period> value) {
                        // Stored rather than shown, so the decision waits until the stream ends in
                        // onComplete.
                        mPeriodRes = value;
                        Log.i("lc", value.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the spinner stops and the empty text appears, with no toast.
                        mView.stopLoading();
                        mView.showEmpty();
                    }

                    @Override
                    public void onComplete() {
                        mView.stopLoading();
                        // Data is shown only if the response counts as success and its list is
                        // non-empty. For example, a successful response with an empty list still
                        // ends in showEmpty.
                        if (ResulCollectionUtils.isSuccess(mPeriodRes)
                                && ResulCollectionUtils.isUnEmpty(mPeriodRes.getData())) {
                            mView.showData(mPeriodRes.getData());
                        } else{
                            mView.showEmpty();
                        }
                    }
                });

    }

    @Override
    public void getLiveURL(final Period period){
        // With no stored session, String.valueOf turns null into the text "null", which the next
        // line maps back to a real null in the map.
        String session = String.valueOf(SPUtils.get("user_session", null));
        final Map<String, String> map = new HashMap<>();
        map.put("session", session.equals("null") ? null : session);
        map.put("lesson_id", mLesson.getLessonId());
        // The play request names both the lesson and the chosen period.
        map.put("period_id", period.getPeriodId());
        ApiClient.getService()
                .getPlayURL(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultSimple>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("lc", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResultSimple value) {
                        Log.i("lc", value.toString());
                        // On success the response data is used as the play address, and the period
                        // name becomes the player title; otherwise the data is the server's message.
                        if (ResultSimpleUtils.isSuccess(value) && ResultSimpleUtils.isUnEmpty(value)) {
                            mView.showOnlinePlayer(value.getData(), period.getPeriod_name());
                        } else {
                            // Falls back to the fixed message "出错啦" when the response carries no
                            // data.
                            mView.showFailure(ResultSimpleUtils.isUnEmpty(value) ? value.getData() : "出错啦");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error in the request stream shows the same fixed message.
                        mView.showFailure("出错啦");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
