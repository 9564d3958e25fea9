/*
 * Logs a user in by sending a name and password, then maps the response either to showSuccess with
 * the UserInfo or to showFail with a fixed message. The request runs on the IO scheduler and its
 * results arrive on the main thread. onNext stores the response in mUserInfoRes and onComplete
 * reads it to decide what the view shows.
 */
package allen.zhuantou.tabmy.presenter;

import allen.zhuantou.ApiClient;
import allen.zhuantou.ResultObject;
import allen.zhuantou.tabmy.contract.LoginContract;
import allen.zhuantou.tabmy.model.UserInfo;
import allen.zhuantou.utils.ResultObjectUtils;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View mView;
    private ResultObject<UserInfo> mUserInfoRes;

    public LoginPresenter(LoginContract.View view) {
        this.mView = view;
        // Registers itself with the view during construction, so the view holds this presenter as
        // soon as it is built.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadData(String name, String pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("user_name", name);
        params.put("pwd", pwd);
        ApiClient.getService().getLoginData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultObject<UserInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultObject<UserInfo> value) {
                        // The response is only stored here; the view is not updated until
                        // onComplete.
                        mUserInfoRes = value;
                        Log.i("lc",value.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport failure ends here and onComplete is skipped, so the view
                        // sees one generic login-failed message.
                        mView.showFail("登录失败");
                    }

                    @Override
                    public void onComplete() {

                        if (ResultObjectUtils.isSuccess(mUserInfoRes)) {
                            if (ResultObjectUtils.isUnEmpty(mUserInfoRes)){
                                mView.showSuccess(mUserInfoRes.getData());
                            }else {
                                mView.showFail("无用户信息");
                            }
                        } else {
                            // Every unsuccessful result is shown to the user as a wrong password,
                            // whatever reason the server gave.
                            mView.showFail("密码错误");
                        }

                    }
                });
    }
}
