package allen.zhuantou.tabmy.contract;

import allen.zhuantou.base.BasePresenter;
import allen.zhuantou.base.BaseView;

/**
 * showSuccess takes the type and new value that loadData got, and the server's message, so the view
 * can tell which field a result belongs to.
 */
public interface MyAccountContract {
    interface View extends BaseView<Presenter> {
        void showSuccess(int type,String newStr,String message);
        void showFailure(String message);
    }
    interface Presenter extends BasePresenter {
        void loadData(int type,String newStr,String oldStr);
    }
}
