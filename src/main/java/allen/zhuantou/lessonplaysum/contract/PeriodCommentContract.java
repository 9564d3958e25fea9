/*
 * Declares the calls between a comment list screen and its presenter. The view is typed on the
 * concrete PeriodCommentPresenter rather than the nested interface, loadData takes the period id,
 * and updateView asks the view to reload.
 */
package allen.zhuantou.lessonplaysum.contract;

import allen.zhuantou.base.BasePresenter;
import allen.zhuantou.base.BaseView;
import allen.zhuantou.lessonplaysum.presenter.PeriodCommentPresenter;

import java.util.List;

public interface PeriodCommentContract {
    interface View<T> extends BaseView<PeriodCommentPresenter>{
        void showLoading();

        void stopLoading();

        void showData(List<T> data);

        void showEmpty();

        void updateView();
    }

    interface Presenter extends BasePresenter{
        void loadData(String id);
    }

}
