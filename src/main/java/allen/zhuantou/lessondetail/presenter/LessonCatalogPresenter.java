/*
 * Loads the session list for one lesson and hands it to the catalog view, or shows the empty
 * state. The constructor links itself to the view through setPresenter. loadData then sends the
 * lesson id on an IO thread, and the callbacks run on the main thread. onNext only stores the
 * response in mPeriodRes, and onComplete chooses between showData and showEmpty from it.
 */
package allen.zhuantou.lessondetail.presenter;

import allen.zhuantou.ApiClient;
import allen.zhuantou.ResultCollection;
import allen.zhuantou.lessondetail.contract.LessonCatalogContract;
import allen.zhuantou.lessondetail.model.Period;
import allen.zhuantou.tabhome.model.Lesson;
import allen.zhuantou.utils.ResulCollectionUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class LessonCatalogPresenter implements LessonCatalogContract.Presenter{

    private LessonCatalogContract.View mView;
    private Lesson mLesson;
    /**
     * Written by onNext and read in onComplete of the same subscription; it is not cleared between
     * loadData calls.
     */
    private ResultCollection<Period> mPeriodRes;

    public LessonCatalogPresenter(LessonCatalogContract.View view, Lesson lesson) {
        mView = view;
        mLesson = lesson;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadData() {
        Map<String, String> map =  new HashMap<>();
        // The request map carries only the lesson id, and mLesson must be non-null or this throws
        // before any request is sent.
        map.put("lesson_id", mLesson.getLessonId());
        // subscribeOn moves the call to the IO scheduler and observeOn returns results to the main
        // thread, so the view methods run on the UI thread.
        ApiClient.getService().getLessonCata(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultCollection<Period>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultCollection<Period> value) {
                        mPeriodRes = value;
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showEmpty();
                    }

                    @Override
                    public void onComplete() {
                        // Shows the empty state when the response is not a success or carries no
                        // sessions. onComplete does not follow an error, so onError shows it.
                        if (!ResulCollectionUtils.isSuccess(mPeriodRes) || !ResulCollectionUtils.isUnEmpty(mPeriodRes.getData())){
                            mView.showEmpty();
                        }else {
                            mView.showData(mPeriodRes.getData());
                        }
                    }
                });
    }
}
