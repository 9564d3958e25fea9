/*
 * Shows the live periods of one lesson in a pull-to-refresh list and opens the player when a
 * period is tapped. The presenter arrives through setPresenter, which the presenter's own
 * constructor calls, so it must exist before onViewCreated runs. Loading starts in onViewCreated
 * and again on every swipe. The presenter then drives the view through showLoading, stopLoading,
 * showData or showEmpty, and answers a tap with showOnlinePlayer or showFailure. Page visits are
 * reported to analytics between onResume and onPause.
 */
package allen.zhuantou.lessonplaysum.fragment;

import allen.zhuantou.R;
import allen.zhuantou.lessondetail.model.Period;
import allen.zhuantou.lessonplaysum.PeriodLiveAdapter;
import allen.zhuantou.lessonplaysum.activity.PlayerActivity;
import allen.zhuantou.lessonplaysum.contract.LiveLessonContract;
import allen.zhuantou.lessonplaysum.presenter.LiveLessonPresenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播课课程
 */

public class LiveLesson extends Fragment implements LiveLessonContract.View<Period> {

    /**
     * Bound by ButterKnife in onCreateView; the bound fields are null before that call.
     */
    @BindView(R.id.layout_refresh)
    SwipeRefreshLayout mLayoutRefresh;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    private LiveLessonPresenter mPresenter;
    private PeriodLiveAdapter mAdapter;
    /**
     * Backing list handed to the adapter; showData refills this same instance.
     */
    private List<Period> mPeriodLst;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_livelesson, container, false);
        // Binding has to happen here, before onViewCreated and the presenter callbacks touch the
        // bound views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request starts before the adapter exists. showLoading runs at once but touches only
        // views already bound. The response is delivered later on the main thread, after this
        // method has built the list and the adapter.
        mPresenter.loadData();

        mPeriodLst = new ArrayList<>();
        mAdapter = new PeriodLiveAdapter(getContext(), mPeriodLst);
        mAdapter.setOnLiveListener(new PeriodLiveAdapter.OnLiveClickListener() {
            @Override
            public void onClick(Period period) {
                // A tap asks the presenter for a play address; the answer comes back through
                // showOnlinePlayer or showFailure.
                mPresenter.getLiveURL(period);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        mLayoutRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color
                .colorPrimary));

        mLayoutRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reruns the same load, and stopLoading ends the spinner afterwards.
                mPresenter.loadData();
            }
        });

    }

    @Override
    public void showLoading() {
        // INVISIBLE hides a stale empty message but keeps its layout space.
        tvEmpty.setVisibility(View.INVISIBLE);
        mLayoutRefresh.setRefreshing(true);
    }

    @Override
    public void stopLoading() {
        mLayoutRefresh.setRefreshing(false);
    }

    @Override
    public void showData(List<Period> data) {
        // The list is refilled in place, so the instance given to the adapter stays the one that
        // changes. notifyDataSetChanged then redraws every row.
        mPeriodLst.clear();
        mPeriodLst.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        // Only reveals the empty text; rows from an earlier showData stay in the list.
        tvEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOnlinePlayer(String url, String title) {
        Log.i("lc", url);
        // The address and title reach PlayerActivity as extras under the keys "url" and "title".
        Intent intent = new Intent(getContext(), PlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showFailure(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(LiveLessonContract.Presenter presenter) {
        // The cast needs the concrete presenter; any other Presenter implementation throws
        // ClassCastException here.
        mPresenter = (LiveLessonPresenter) presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("LiveLesson"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LiveLesson");
    }
}
