/*
 * Pairs a view that gets a success or failure value of type T with a presenter that loads data for
 * an address.
 */
package allen.zhuantou.tabmy.contract;

import allen.zhuantou.base.BasePresenter;
import allen.zhuantou.base.BaseView;

public interface ExpressModifyContract {
    interface View<T> extends BaseView<Presenter> {
        void showSuccess(T data);
        void showFailure(T failure);
    }
    interface Presenter extends BasePresenter {
        void loadData(String address);
    }
}
