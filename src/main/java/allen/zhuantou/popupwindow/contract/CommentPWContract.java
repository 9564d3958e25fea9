/*
 * Pairs a presenter that uploads a comment for a period with a view that shows the success or
 * failure message.
 */
package allen.zhuantou.popupwindow.contract;

import allen.zhuantou.base.BasePresenter;
import allen.zhuantou.base.BaseView;

public interface CommentPWContract {

    interface View<T> extends BaseView<Presenter> {

        void showSuccess(String msg);

        void showFailure(String msg);
    }

    interface Presenter extends BasePresenter {

        void uploadData(String content,String periodId);
    }
}
