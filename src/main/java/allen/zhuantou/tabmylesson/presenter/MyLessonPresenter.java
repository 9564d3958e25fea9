/*
 * Loads the logged-in user's lessons from the API and tells the view what to show. loadData turns
 * on the spinner, reads the session saved under "user_session" through SPUtils and sends it as the
 * "session" parameter. The request runs on an IO thread, and its callbacks run on the main thread.
 * onNext keeps the latest response in a field, and onComplete then decides what the view shows. A
 * res code other than "1", or a null or empty list, shows "暂无数据"; otherwise showData receives the
 * list. A failure stops the spinner and shows a hint to check the network or log in again.
 */
package allen.zhuantou.tabmylesson.presenter;

import allen.zhuantou.ApiClient;
import allen.zhuantou.ResultCollection;
import allen.zhuantou.tabhome.model.Lesson;
import allen.zhuantou.tabmylesson.contract.MyLessonContract;
import allen.zhuantou.utils.ResulCollectionUtils;
import allen.zhuantou.utils.SPUtils;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MyLessonPresenter implements MyLessonContract.Presenter {
    private MyLessonContract.View mView;
    /**
     * Last response delivered by onNext and read in onComplete; it is shared across loadData calls
     * and keeps the previous value until it is overwritten.
     */
    private ResultCollection<Lesson> mMyLessonRes;

    public MyLessonPresenter(MyLessonContract.View myCourseView) {
        mView = myCourseView;
        // Registers itself with the view, so constructing the presenter is what wires the two
        // together.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadData(Context context) {
        mView.showLoading();
        /**** 访问网络，添加回调     ****/
        final String session = (String) SPUtils.get("user_session", null);
        Map<String, String> map = new HashMap<>();
        map.put("session", session);
        Observable<ResultCollection<Lesson>> observable = ApiClient.getService().getMyLesson(map);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultCollection<Lesson>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultCollection<Lesson> value) {
                        mMyLessonRes = value;
                        Log.i("lc", value.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.stopLoading();
                        mView.showEmpty("出错啦,请检查网络或重新登录");
                    }

                    @Override
                    public void onComplete() {
                        mView.stopLoading();
                        //根据结果来显示视图
                        if (!ResulCollectionUtils.isSuccess(mMyLessonRes) || !ResulCollectionUtils.isUnEmpty(mMyLessonRes.getData()))
                            mView.showEmpty("暂无数据");
                        else
                            mView.showData(mMyLessonRes.getData());
                    }
                });


    }
}
