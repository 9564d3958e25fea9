/*
 * Pairs a presenter that loads items for a type id with a view that shows a loading state, then
 * either the list or an empty state.
 */
package allen.zhuantou.popupwindow.contract;

import allen.zhuantou.base.BasePresenter;
import allen.zhuantou.base.BaseView;

import java.util.List;

public interface CustomPWContract {

    interface View<T> extends BaseView<Presenter> {

        void showEmpty();

        void showData(List<T> data);

        void showLoading();

        void stopLoading();
    }

    interface Presenter extends BasePresenter {

        void loadData(String id);
    }
}
