/*
 * Sends a comment for a period to the server and reports the outcome to its view. uploadData reads
 * the saved session and builds the request fields, then makes the call off the main thread. The
 * response is handled on the main thread and turned into a showSuccess or showFailure call on the
 * view.
 */
package allen.zhuantou.popupwindow.presenter;

import allen.zhuantou.ApiClient;
import allen.zhuantou.ResultObject;
import allen.zhuantou.popupwindow.contract.CommentPWContract;
import allen.zhuantou.tabmy.model.MessageRes;
import allen.zhuantou.utils.ResultObjectUtils;
import allen.zhuantou.utils.SPUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CommentPWPresenter implements CommentPWContract.Presenter {

    private CommentPWContract.View mView;


    public CommentPWPresenter(CommentPWContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void uploadData(String content,String periodId) {

        // Reads the session saved under user_session, defaulting to null, which then goes into the
        // request map unchanged.
        String session = (String) SPUtils.get("user_session",null);
        Map<String,String> map = new HashMap<>();
        map.put("session", session);
        map.put("period_id", periodId);
        map.put("content", content);

        // Network work runs on the io scheduler, while the callbacks below run on the Android main
        // thread so they can update the view.
        ApiClient.getService().addComment(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultObject<MessageRes>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultObject<MessageRes> value) {
                        if (ResultObjectUtils.isSuccess(value)) {
                            // A success result with no data payload is still reported to the view
                            // as a failure.
                            if (ResultObjectUtils.isUnEmpty(value)) {
                                mView.showSuccess(value.getData().getMsg());
                            } else {
                                mView.showFailure("空");
                            }
                        } else {
                            // On a non-success result, the message shown still comes from the data
                            // payload when there is one.
                            mView.showFailure(ResultObjectUtils.isUnEmpty(value) ? value.getData().getMsg() : "出错啦");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the call reaches the view as a fixed message instead of
                        // the exception text.
                        mView.showFailure("出错啦");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void start() {

    }
}
