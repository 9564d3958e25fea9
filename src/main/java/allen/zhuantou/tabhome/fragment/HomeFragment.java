/*
 * Shows the lessons of the chosen campus in a pull-to-refresh list and opens LessonDetail when a
 * lesson is tapped. Each load goes through the presenter with the fixed TYPE and the current
 * mCampId. The presenter answers through showLoading, stopLoading, showData and showEmpty. Picking
 * a campus in the CustomPW pop-up stores its id and reloads the list.
 */
package allen.zhuantou.tabhome.fragment;

import allen.zhuantou.R;
import allen.zhuantou.lessondetail.activity.LessonDetail;
import allen.zhuantou.popupwindow.CustomPW;
import allen.zhuantou.popupwindow.presenter.CustomPWPresenter;
import allen.zhuantou.tabhome.contract.HomeContract;
import allen.zhuantou.tabhome.model.Campus;
import allen.zhuantou.tabhome.model.Lesson;
import allen.zhuantou.tabmylesson.adapter.MyLessonAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: the lessons of the chosen campus; the campus is picked in a pop-up. setPresenter must run
 * before onViewCreated, which loads at once.
 */
public class HomeFragment extends Fragment implements HomeContract.View {
    //课程类型,也是校区类型
    private static final String TYPE = "1";

    /**
     * Bound by ButterKnife in onCreateView, so the views are usable only from onViewCreated on.
     */
    @BindView(R.id.tv_title) TextView mTvTitle;
    @BindView(R.id.tv_subtitle) TextView mTvSubTitle;//选择校区
    @BindView(R.id.layout_refresh) SwipeRefreshLayout mLayoutRefresh;
    @BindView(R.id.recyclerview) RecyclerView mRecyclerview;
    @BindView(R.id.layout_empty) RelativeLayout mLayoutEmpty;

    private HomeContract.Presenter mPresenter;
    /**
     * The adapter gets this same list instance, so showData and showEmpty change it in place and
     * then notify.
     */
    private List<Lesson> mLessonList = new ArrayList<>();
    private MyLessonAdapter mAdapter;
    /**
     * Null until a campus is picked, so the first load and refreshes before that pass a null
     * campus id.
     */
    private String mCampId;

    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabhome, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvTitle.setText(R.string.app_name);
        mTvSubTitle.setVisibility(View.VISIBLE);
        mTvSubTitle.setText("选择校区");
        mTvSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCampus();
            }
        });
        mAdapter = new MyLessonAdapter(getActivity(), mLessonList);
        mAdapter.setOnItemClickListener(new MyLessonAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(Lesson lesson) {
                Intent intent = new Intent(getContext(), LessonDetail.class);
                intent.putExtra("lesson", lesson);
                startActivity(intent);
            }
        });
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerview.setAdapter(mAdapter);
        mLayoutRefresh.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        mLayoutRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadData(TYPE, mCampId);
            }
        });
        // The first load runs as soon as the view exists; a null presenter here would throw.
        mPresenter.loadData(TYPE, mCampId);
    }

    //校区弹窗,选中后按该校区加载课程
    private void showCampus() {
        // Each tap builds a new pop-up and a new presenter for it; the presenter gets the pop-up
        // as its view.
        final CustomPW campusPW = new CustomPW(getContext());
        CustomPWPresenter presenter = new CustomPWPresenter(campusPW);
        campusPW.setOnItemClickListener(new CustomPW.OnItemClickListener() {
            @Override
            public void OnItemClick(Campus campus) {
                // The pop-up closes first; then the choice is stored for later refreshes, shown as
                // the subtitle and used to reload.
                campusPW.dismiss();
                mCampId = campus.getCampId();
                mTvSubTitle.setText(campus.getCampName());
                mPresenter.loadData(TYPE, mCampId);
            }
        });
        // The campus list is requested with the same TYPE as the lessons, and the pop-up drops
        // down under the subtitle.
        presenter.loadData(TYPE);
        campusPW.showAsDropDown(mTvSubTitle);
    }

    @Override
    public void showLoading() {
        mLayoutRefresh.setRefreshing(true);
    }

    @Override
    public void stopLoading() {
        mLayoutRefresh.setRefreshing(false);
    }

    @Override
    public void showData(List<Lesson> dataList) {
        // INVISIBLE hides the empty layout but keeps its space in the layout.
        mLayoutEmpty.setVisibility(View.INVISIBLE);
        mLessonList.clear();
        mLessonList.addAll(dataList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        mLessonList.clear();
        mAdapter.notifyDataSetChanged();
        mLayoutEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same name, so Umeng counts the time the page is
        // visible.
        MobclickAgent.onPageStart("HomePage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomePage");
    }
}
