package allen.zhuantou.tabhome.contract;

import allen.zhuantou.base.BasePresenter;
import allen.zhuantou.base.BaseView;
import allen.zhuantou.tabhome.model.Lesson;

import java.util.List;

/**
 * Contract of the home tab: lessons of one type and campus.
 */
public interface HomeContract {
    interface View extends BaseView<Presenter> {
        void showLoading();

        void stopLoading();

        void showData(List<Lesson> dataList);

        void showEmpty();
    }

    /**
     * T is the kind of item the lessons are filtered by (the campus).
     */
    interface Presenter<T> extends BasePresenter {
        void loadData(String type, String campId);
    }
}
