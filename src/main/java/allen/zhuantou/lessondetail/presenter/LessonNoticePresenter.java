/*
 * Shows the lesson notice from the Lesson given to its constructor: it registers with the view,
 * and loadData passes that object to showData without any request.
 */
package allen.zhuantou.lessondetail.presenter;

import allen.zhuantou.lessondetail.contract.LessonDetailContract;
import allen.zhuantou.tabhome.model.Lesson;

public class LessonNoticePresenter implements LessonDetailContract.Presenter{

    private LessonDetailContract.View mView;
    private Lesson mLesson;

    public LessonNoticePresenter(LessonDetailContract.View view, Lesson lesson) {
        mView = view;
        mLesson = lesson;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadData() {
        mView.showData(mLesson);
    }
}
