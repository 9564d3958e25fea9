/*
 * Presenter for the lesson summary screen: it stores its view and registers itself with it, while
 * start and loadData have empty bodies.
 */
package allen.zhuantou.lessonplaysum.presenter;

import allen.zhuantou.lessonplaysum.contract.LessonPlaySumContract;
import allen.zhuantou.tabhome.model.Lesson;

/**
 * 课程汇总
 */

public class LessonPlaySumPresenter implements LessonPlaySumContract.Presenter {

    private LessonPlaySumContract.View mView;
    private Lesson mLesson;

    public LessonPlaySumPresenter(LessonPlaySumContract.View mView){
        this.mView = mView;
        // Gives the view a reference back to this presenter.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadData() {

    }
}
