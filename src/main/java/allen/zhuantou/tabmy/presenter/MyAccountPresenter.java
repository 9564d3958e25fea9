/*
 * Updates account fields for the stored session. Type 1 sends a new nickname, type 2 sends a new
 * and an old password, and any other type builds no request and does nothing. Each request runs on
 * the IO scheduler and reports on the main thread. onNext keeps the ResultSimple in mResSimple,
 * and onComplete turns it into showSuccess, which echoes type and newStr back, or into
 * showFailure.
 */
package allen.zhuantou.tabmy.presenter;

import allen.zhuantou.ApiClient;
import allen.zhuantou.ResultSimple;
import allen.zhuantou.tabmy.contract.MyAccountContract;
import allen.zhuantou.utils.ResultSimpleUtils;
import allen.zhuantou.utils.SPUtils;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MyAccountPresenter implements MyAccountContract.Presenter {

    private MyAccountContract.View mView;
    private ResultSimple mResSimple;

    public MyAccountPresenter(MyAccountContract.View view) {
        mView = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void loadData(final int type,final String newStr,String oldStr) {
        String session = (String) SPUtils.get("user_session", null);
        Map<String, String> params = new HashMap<>();
        // Stays null for an unknown type, and the check before subscribing relies on that to skip
        // the request.
        Observable<ResultSimple> observable = null;
        switch (type) {
            case 1://修改昵称
                params.put("session", session);
                params.put("nick_name", newStr);
                observable = ApiClient.getService().setNickName(params);
                break;
            case 2://修改密码
                params.put("session", session);
                params.put("new_pwd", newStr);
                params.put("old_pwd", oldStr);
                observable = ApiClient.getService().setPwd(params);
                break;
            default:
                break;
        }
        // With no braces, this check guards only the chained subscribe statement. A null
        // observable means nothing is sent and the view gets no callback at all.
        if (observable != null)
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ResultSimple>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ResultSimple value) {
                            mResSimple = value;
                            Log.i("lc", value.toString());
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.showFailure("出错啦");
                        }

                        @Override
                        public void onComplete() {
                            if (ResultSimpleUtils.isSuccess(mResSimple)) {
                                if (ResultSimpleUtils.isUnEmpty(mResSimple)) {
                                    // Passes the original type and newStr back, so the view can
                                    // tell whether the nickname or the password succeeded.
                                    mView.showSuccess(type, newStr, mResSimple.getData());
                                } else {
                                    mView.showFailure("空");
                                }

                            } else {
                                // On failure, the server's data string is used as the message
                                // shown to the user.
                                mView.showFailure(mResSimple.getData());
                            }
                        }
                    });
    }
}
