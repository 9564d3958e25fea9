/*
 * Declares the calls between a live-lesson list screen and its presenter. The view shows a list of
 * T with loading, empty and failure states, and it can open a player from a URL and a title. The
 * presenter loads the list and fetches a live URL for a given Period.
 */
package allen.zhuantou.lessonplaysum.contract;

import allen.zhuantou.base.BasePresenter;
import allen.zhuantou.base.BaseView;
import allen.zhuantou.lessondetail.model.Period;

import java.util.List;

public interface LiveLessonContract {
    interface View<T> extends BaseView<Presenter>{
        void showLoading();

        void stopLoading();

        void showData(List<T> data);

        void showOnlinePlayer(String url,String title);

        void showFailure(String msg);

        void showEmpty();
    }

    interface Presenter extends BasePresenter{
        void loadData();

        void getLiveURL(Period period);
    }

}
