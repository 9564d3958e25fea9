/*
 * Pairs the profile tab view, which shows a list, a hint or an empty state, with a presenter that
 * loads data, checks the version and downloads a file by path and name.
 */
package allen.zhuantou.tabmy.contract;

import allen.zhuantou.base.BasePresenter;
import allen.zhuantou.base.BaseView;

import java.util.List;

public interface MyContract {
    interface View<T> extends BaseView<Presenter>{
        void showData(List<T> dataList);
        void showHint(String hint);
        void showEmpty();
    }

    interface Presenter extends BasePresenter {
        void loadData();
        void checkVersion();
        void downLoadVersion(String path,String fileName);
    }
}
