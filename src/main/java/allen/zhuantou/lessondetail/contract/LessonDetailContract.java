/*
 * Contract for a single-item lesson page: unlike the list contracts, showData takes one value of
 * type T, and the introduction and notice fragments implement it with Lesson.
 */
package allen.zhuantou.lessondetail.contract;

import allen.zhuantou.base.BasePresenter;
import allen.zhuantou.base.BaseView;

public interface LessonDetailContract {
    interface View<T> extends BaseView<Presenter> {
        void showLoading();

        void stopLoading();

        void showData(T data);

        void showEmpty();
    }

    interface Presenter extends BasePresenter{
        void loadData();
    }
}
