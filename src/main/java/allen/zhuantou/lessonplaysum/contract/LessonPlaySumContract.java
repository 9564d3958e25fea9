/*
 * Pairs a view that shows a single item of type T, with loading and empty states, with a presenter
 * whose loadData takes no arguments.
 */
package allen.zhuantou.lessonplaysum.contract;

import allen.zhuantou.base.BasePresenter;
import allen.zhuantou.base.BaseView;

public interface LessonPlaySumContract {
    interface View<T> extends BaseView<Presenter> {
        void showLoading();

        void stopLoading();

        void showData(T data);

        void showEmpty();
    }

    interface Presenter extends BasePresenter {
        void loadData();
    }
}
