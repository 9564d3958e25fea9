/*
 * Shows the user's lessons in a pull-to-refresh list and opens a tapped lesson in LessonPlaySum.
 * The presenter is injected through setPresenter and must be set before the view is created,
 * because onViewCreated asks it to load at once and the refresh listener asks again. The presenter
 * calls back into showLoading, then stopLoading, then either showData or showEmpty. showData
 * copies the lessons into the fragment's own list and builds a fresh adapter over it. Page
 * visibility is reported to analytics from onResume and onPause.
 */
package allen.zhuantou.tabmylesson.fragment;

import allen.zhuantou.R;
import allen.zhuantou.lessonplaysum.activity.LessonPlaySum;
import allen.zhuantou.tabhome.model.Lesson;
import allen.zhuantou.tabmylesson.adapter.MyLessonAdapter;
import allen.zhuantou.tabmylesson.contract.MyLessonContract;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyLessonFragment extends Fragment implements MyLessonContract.View<Lesson>{

    /*************************     视图    *****************************/
    @BindView(R.id.recyclerview) RecyclerView   mRecyclerview;//显示课程列表
    @BindView(R.id.layout_refresh) SwipeRefreshLayout   mLayoutRefresh;//刷新

    @BindView(R.id.tv_title)    TextView        mTvTitle;
    @BindView(R.id.tv_subtitle) TextView        mTvSubTitle;
    /**
     * showEmpty makes this visible with its hint text, and showData hides it again.
     */
    @BindView(R.id.layout_empty)    RelativeLayout mLayoutEmpty;//用户未登录或无数据时显示
    @BindView(R.id.tv_hint) TextView        mTvHint;//错误提示
    /*************************    成员变量    *****************************/
    private List<Lesson>    mMyLessonLst;
    private MyLessonAdapter mMyLessonAdapter;
    private MyLessonContract.Presenter mPresenter;

    public static MyLessonFragment getInstance() {
        return new MyLessonFragment();
    }

    /*************************    生命周期    *****************************/
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        android.view.View v = inflater.inflate(R.layout.fragment_tabmycourse, container, false);
        // Binding must run before any bound field is used, including the subtitle line just below.
        ButterKnife.bind(this,v);
        mTvSubTitle.setVisibility(android.view.View.GONE);
        return v;
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvTitle.setText("我的课程");
        mTvSubTitle.setText("今日课程");
        // Initial load; mPresenter is null here unless setPresenter was called first.
        mPresenter.loadData(getContext());

        //1.初始化刷新,设置可刷新
        mLayoutRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        mLayoutRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both are null until the first showData, so a refresh before then only reloads.
                if (mMyLessonLst != null && mMyLessonAdapter != null) {
                    // Emptying the shared list and notifying the adapter removes the old rows
                    // while the new request runs.
                    mMyLessonLst.clear();
                    mMyLessonAdapter.notifyDataSetChanged();
                }
                mPresenter.loadData(getContext());
            }
        });
    }

    /*************************   视图方法     *****************************/
    @Override
    public void showLoading() {
        mLayoutRefresh.setRefreshing(true);
    }

    @Override
    public void stopLoading() {
        mLayoutRefresh.setRefreshing(false);//停止刷新
    }

    @Override
    public void showData(List<Lesson> dataList) {
        //请求成功后显示课程列表
        mLayoutEmpty.setVisibility(android.view.View.INVISIBLE);
        // Created on the first data; later calls reuse it and replace its contents, rather than
        // keeping the caller's list.
        if (mMyLessonLst == null)
            mMyLessonLst = new ArrayList<>();
        mMyLessonLst.clear();
        mMyLessonLst.addAll(dataList);
        // A new adapter and layout manager are set on each call, so every load rebuilds the list
        // from scratch.
        mMyLessonAdapter = new MyLessonAdapter(getActivity(), mMyLessonLst);
        mMyLessonAdapter.setOnItemClickListener(new MyLessonAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(Lesson lesson) {
                //跳入正在学习的课程
                Bundle bundle = new Bundle();
                // The lesson is passed as a Parcelable under the key "lesson"; the receiving
                // screen must read the same key.
                bundle.putParcelable("lesson", lesson);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(getContext(), LessonPlaySum.class);
                startActivity(intent);
            }
        });
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerview.setAdapter(mMyLessonAdapter);
    }

    @Override
    public void showEmpty(String hint) {
        mTvHint.setText(hint);
        mLayoutEmpty.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void setPresenter(MyLessonContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause under the same page name, so each visible period is
        // recorded once.
        MobclickAgent.onPageStart("MyLessonsPage"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyLessonsPage");
    }
}
