/*
 * Loads the comments for one lesson and shows them in the comment view, or shows the empty state.
 * The constructor registers itself with the view. loadData sends the lesson id on an IO thread and
 * handles results on the main thread. Each emitted response is checked right away: success with a
 * non-empty list goes to showData, and anything else goes to showEmpty.
 */
package allen.zhuantou.lessondetail.presenter;

import allen.zhuantou.ApiClient;
import allen.zhuantou.ResultCollection;
import allen.zhuantou.lessondetail.contract.LessonCommentContract;
import allen.zhuantou.lessonplaysum.model.Comment;
import allen.zhuantou.tabhome.model.Lesson;
import allen.zhuantou.utils.ResulCollectionUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class LessonCommentPresenter implements LessonCommentContract.Presenter{

    private LessonCommentContract.View mView;
    private Lesson mLesson;

    public LessonCommentPresenter(LessonCommentContract.View mView, Lesson lesson) {
        this.mView = mView;
        this.mLesson = lesson;
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadData() {
        Map<String, String> map =  new HashMap<>();
        // Same request shape as the catalog: a single lesson_id entry taken from mLesson, which
        // must be non-null.
        map.put("lesson_id", mLesson.getLessonId());
        ApiClient.getService().getCommentByLesson(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultCollection<Comment>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultCollection<Comment> value) {
                        // Decides on each emission rather than waiting for completion as the
                        // catalog presenter does. An error goes only to onError, which shows the
                        // empty state.
                        if (ResulCollectionUtils.isSuccess(value) && ResulCollectionUtils.isUnEmpty(value.getData())){
                            mView.showData(value.getData());
                        }else {
                            mView.showEmpty();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure arrives here instead of onNext, so the view
                        // gets the empty state.
                        mView.showEmpty();
                    }

                    // Nothing happens on completion, because onNext has already updated the view.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
