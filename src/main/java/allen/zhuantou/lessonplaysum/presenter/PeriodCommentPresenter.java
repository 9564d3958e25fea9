/*
 * Loads the comments of one period and passes them to a PeriodCommentContract.View, or tells the
 * view the list is empty. The request runs on the io scheduler and reports on the main thread.
 * Unlike the lesson presenters here, the constructor does not call setPresenter on its view, and
 * no loading state is shown.
 */
package allen.zhuantou.lessonplaysum.presenter;

import allen.zhuantou.ApiClient;
import allen.zhuantou.ResultCollection;
import allen.zhuantou.lessonplaysum.contract.PeriodCommentContract;
import allen.zhuantou.lessonplaysum.model.Comment;
import allen.zhuantou.utils.ResulCollectionUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程评论
 */

public class PeriodCommentPresenter implements PeriodCommentContract.Presenter{

    private PeriodCommentContract.View mView;

    public PeriodCommentPresenter(PeriodCommentContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void start() {

    }

    @Override
    public void loadData(String periodId) {
        Map<String, String> map = new HashMap<>();
        // The period id given by the caller is the only parameter.
        map.put("period_id", periodId);
        ApiClient.getService()
                .getCommentByPeriod(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultCollection<Comment>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultCollection<Comment> value) {
                        // Decided for each emitted value: a success with a non-empty list is
                        // shown, and anything else leads to the empty state.
                        if (ResulCollectionUtils.isSuccess(value)
                                && ResulCollectionUtils.isUnEmpty(value.getData())){
                            mView.showData(value.getData());
                        } else {
                            mView.showEmpty();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request also ends in the empty state, with no message.
                        mView.showEmpty();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
