/*
 * Defines the lesson-list contract: a view that shows lessons, a refresh spinner or an empty hint,
 * and a presenter that loads the lessons using a Context.
 */
package allen.zhuantou.tabmylesson.contract;

import allen.zhuantou.base.BasePresenter;
import allen.zhuantou.base.BaseView;

import android.content.Context;

import java.util.List;

public interface MyLessonContract {
    interface View<T> extends BaseView<Presenter> {
        //显示课程
        void showData(List<T> dataList);
        //显示刷新
        void showLoading();
        //关闭刷新
        void stopLoading();
        //显示错误
        void showEmpty(String hint);
    }

    interface Presenter extends BasePresenter{
        void loadData(Context context);//请求网络加载数据
    }
}
