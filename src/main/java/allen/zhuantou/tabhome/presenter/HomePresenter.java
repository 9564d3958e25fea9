/*
 * Fetches the home-screen lessons for a given type and campus and moves a view through its
 * loading, data and empty states. The constructor registers the presenter with the view. loadData
 * then runs the request on an IO thread and handles the callbacks on the Android main thread.
 * onNext stores the response, and onComplete decides what the view shows.
 */
package allen.zhuantou.tabhome.presenter;

import allen.zhuantou.ApiClient;
import allen.zhuantou.ResultCollection;
import allen.zhuantou.tabhome.contract.HomeContract;
import allen.zhuantou.tabhome.model.Campus;
import allen.zhuantou.tabhome.model.Lesson;
import allen.zhuantou.utils.ResulCollectionUtils;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePresenter implements HomeContract.Presenter<Campus> {


    private List<Campus> campuses = null;
    private HomeContract.View mView;
    private HomePresenter mHomePresenter;

    /**
     * onNext sets this and onComplete reads it; it is the only state passed between the two
     * callbacks.
     */
    private ResultCollection<Lesson> mHomeLessonRes;

    public HomePresenter(HomeContract.View view) {
        mView = view;
        // Registering here means the view holds its presenter as soon as construction returns,
        // before any loadData call.
        view.setPresenter(this);
    }

    @Override
    public void loadData(String type, String campId) {
        mView.showLoading();
        Map<String, String> query = new HashMap<>();
        query.put("type", type);
        query.put("campus_id", campId);
        // observeOn the main thread is what lets the callbacks below touch the view.
        ApiClient.getService().getHomeLesson(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultCollection<Lesson>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("lc", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResultCollection<Lesson> value) {
                        mHomeLessonRes = value;
                        Log.i("lc", value.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onComplete does not follow an error, so the spinner stops here.
                        mView.stopLoading();
                        mView.showEmpty();
                    }

                    @Override
                    public void onComplete() {
                        mView.stopLoading();
                        // The lessons are shown only when the result reports success and its data
                        // list is non-empty. A failed status or an empty list both fall through to
                        // showEmpty.
                        if (ResulCollectionUtils.isSuccess(mHomeLessonRes) && ResulCollectionUtils.isUnEmpty(mHomeLessonRes.getData())){
                            mView.showData(mHomeLessonRes.getData());
                        }else {
                            mView.showEmpty();
                        }

                    }
                });

    }

    @Override
    public void start() {

    }
}
