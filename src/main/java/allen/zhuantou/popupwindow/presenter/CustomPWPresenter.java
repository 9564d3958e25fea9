/*
 * Loads a list of Campus for a type id and feeds it to its view. The constructor registers the
 * presenter with the view, and loadData shows loading and queries on the io scheduler. On the main
 * thread it keeps the latest response until the stream completes, then stops loading and shows
 * that response's data. An error instead stops loading and shows the empty state.
 */
package allen.zhuantou.popupwindow.presenter;

import allen.zhuantou.ApiClient;
import allen.zhuantou.ResultCollection;
import allen.zhuantou.popupwindow.contract.CustomPWContract;
import allen.zhuantou.tabhome.model.Campus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CustomPWPresenter implements CustomPWContract.Presenter {

    private CustomPWContract.View mView;

    private ResultCollection<Campus> mCampusRes;

    public CustomPWPresenter(CustomPWContract.View mView) {
        this.mView = mView;
        // This is how the view gets its presenter, so the view needs no separate setPresenter
        // call.
        mView.setPresenter(this);
    }

    @Override
    public void loadData(String id) {


        mView.showLoading();

        Map<String, String> map = new HashMap<>();
        map.put("type", id);

        ApiClient.getService().getCampus(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultCollection<Campus>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultCollection<Campus> value) {
                        // Only stored here; the list reaches the view in onComplete, so if several
                        // values arrive only the last is shown.
                        mCampusRes = value;
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.stopLoading();
                        mView.showEmpty();
                    }

                    @Override
                    public void onComplete() {
                        //完成后
                        mView.stopLoading();
                        mView.showData(mCampusRes.getData());
                    }
                });
    }

    @Override
    public void start() {

    }
}
