/*
 * Sends a new address, together with the stored session, to the server and reports the outcome to
 * the view. The request runs on the IO scheduler and its callbacks arrive on the main thread.
 * onNext only stores the response in mExpressObj, and onComplete reads it after the stream ends to
 * choose between showSuccess and showFailure.
 */
package allen.zhuantou.tabmy.presenter;

import allen.zhuantou.ApiClient;
import allen.zhuantou.ResultObject;
import allen.zhuantou.tabmy.contract.ExpressModifyContract;
import allen.zhuantou.tabmy.model.MessageRes;
import allen.zhuantou.utils.ResultObjectUtils;
import allen.zhuantou.utils.SPUtils;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ExpressModifyPresenter implements ExpressModifyContract.Presenter {
    private ExpressModifyContract.View mView;
    /**
     * Holds the most recent response so that onComplete can read it; it is shared by every call
     * made through this presenter.
     */
    private ResultObject<MessageRes> mExpressObj;

    /**
     * Keeps only the view; unlike LoginPresenter, it does not call setPresenter on the view.
     */
    public ExpressModifyPresenter(ExpressModifyContract.View view) {
        mView = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void loadData(String address) {
        // null is passed as the fallback to SPUtils.get, and the cast expects a String or null
        // back.
        String session = (String) SPUtils.get("user_session", null);
        Map<String, String> params = new HashMap<>();
        params.put("session", session);
        params.put("address", address);
        ApiClient.getService().setExpressAddress(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultObject<MessageRes>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultObject<MessageRes> value) {
                        mExpressObj = value;
                        Log.i("lc", value.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or parsing error ends the stream here and onComplete is not
                        // called, so the view gets a fixed message instead of server data.
                        mView.showFailure(new MessageRes("出错啦"));
                    }

                    @Override
                    public void onComplete() {
                        // There are three outcomes: success with data goes to showSuccess, success
                        // without data gets a fixed failure message, and any other result passes
                        // the server's own MessageRes to showFailure.
                        if (ResultObjectUtils.isSuccess(mExpressObj)) {
                            if (ResultObjectUtils.isUnEmpty(mExpressObj)) {
                                mView.showSuccess(mExpressObj.getData());
                            } else {
                                mView.showFailure(new MessageRes("空"));
                            }

                        }else {
                            mView.showFailure(mExpressObj.getData());
                        }
                    }
                });
    }
}
