package allen.zhuantou.tabmy.contract;

import allen.zhuantou.base.BasePresenter;
import allen.zhuantou.base.BaseView;

/**
 * showSuccess takes the same three values as loadData, so the view can tell which field a result
 * belongs to.
 */
public interface MyAccountContract {
    interface View extends BaseView<Presenter> {
        void showSuccess(int requestCode,String fieldName,String value);
        void showFailure(String message);
    }
    interface Presenter extends BasePresenter {
        void loadData(int requestCode,String fieldName,String value);
    }
}
