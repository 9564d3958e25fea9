/*
 * Pairs a login view that shows and stops a loading state, then gets a result of type T or a
 * failure message, with a presenter taking a user name and password.
 */
package allen.zhuantou.tabmy.contract;

import allen.zhuantou.base.BasePresenter;
import allen.zhuantou.base.BaseView;

public interface LoginContract {
    interface View<T> extends BaseView<Presenter> {
        void showLoading();
        void stopLoading();
        void showSuccess(T data);
        void showFail(String msg);
    }
    interface Presenter extends BasePresenter {
        void loadData(String userName,String password);
    }
}
