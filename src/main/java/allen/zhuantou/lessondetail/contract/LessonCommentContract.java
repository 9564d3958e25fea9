/*
 * Declares the comment tab's view and presenter roles: the presenter fetches on loadData, and the
 * view answers with loading toggles, a list of items, or the empty state.
 */
package allen.zhuantou.lessondetail.contract;

import allen.zhuantou.base.BasePresenter;
import allen.zhuantou.base.BaseView;

import java.util.List;

public interface LessonCommentContract {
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
