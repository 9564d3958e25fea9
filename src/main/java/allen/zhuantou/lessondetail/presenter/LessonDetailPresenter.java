/*
 * Links itself to the lesson detail view through setPresenter, but start and loadData do nothing,
 * so the view gets no data from it.
 */
package allen.zhuantou.lessondetail.presenter;

import allen.zhuantou.lessondetail.contract.LessonDetailContract;

public class LessonDetailPresenter implements LessonDetailContract.Presenter {

    private LessonDetailContract.View mView;

    public LessonDetailPresenter(LessonDetailContract.View view) {
        mView = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadData() {

    }
}
