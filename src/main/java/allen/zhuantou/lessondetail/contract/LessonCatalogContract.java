/*
 * Defines the view and presenter pair for a lesson's catalog: the presenter's loadData drives the
 * view into loading, a list of items, or the empty state.
 */
package allen.zhuantou.lessondetail.contract;

import allen.zhuantou.base.BasePresenter;
import allen.zhuantou.base.BaseView;

import java.util.List;

public interface LessonCatalogContract {
    interface View<T> extends BaseView<Presenter> {
        void showLoading();

        void stopLoading();

        void showData(List<T> data);

        void showEmpty();
    }

    interface Presenter extends BasePresenter {
        void loadData();
    }
}
