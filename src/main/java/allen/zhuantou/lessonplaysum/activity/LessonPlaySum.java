/*
 * Hosts two pages in a swipeable pager with a tab strip: a live-lesson list and a playback-lesson
 * list. Each page's fragment is paired with its own presenter, and both presenters are built from
 * the Lesson passed in under the intent extra "lesson". Views must be bound before anything
 * touches them, and the pager must have its adapter before the tab strip is attached. The back
 * arrow closes the screen, and the analytics library's session timing is reported from onResume
 * and onPause.
 */
package allen.zhuantou.lessonplaysum.activity;

import allen.zhuantou.R;
import allen.zhuantou.base.BaseActivity;
import allen.zhuantou.lessonplaysum.contract.LessonPlaySumContract;
import allen.zhuantou.lessonplaysum.fragment.LiveLesson;
import allen.zhuantou.lessonplaysum.fragment.PlayBackLesson;
import allen.zhuantou.lessonplaysum.presenter.LessonPlaySumPresenter;
import allen.zhuantou.lessonplaysum.presenter.LiveLessonPresenter;
import allen.zhuantou.lessonplaysum.presenter.PlayBackLessonPresenter;
import allen.zhuantou.tabhome.model.Lesson;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LessonPlaySum extends BaseActivity implements LessonPlaySumContract.View<Lesson>, View.OnClickListener {

    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabs;
    @BindView(R.id.viewPager)
    ViewPager mPager;
    @BindView(R.id.tv_title)
    TextView mTv_title;
    @BindView(R.id.iv_back)
    ImageView mIv_back;
    private List<Fragment> mFragmentList;
    private List<String> mTitleList;
    private Lesson mLesson;

    private LiveLesson mLiveLesson;
    private PlayBackLesson mPlayBackLesson;

    private LiveLessonPresenter mLiveLessonPresenter;
    private PlayBackLessonPresenter mPlayBackLessonPresenter;
    private LessonPlaySumPresenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the analytics library's automatic per-activity page timing; the
        // onResume/onPause calls below still report the session.
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_lessonplaysum);
        // Binding must come after setContentView, because the lookups search the inflated layout;
        // the title and tab setup below would fail on unbound fields.
        ButterKnife.bind(this);
        mPresenter = new LessonPlaySumPresenter(this);
        // If the extra is absent this is null, and that null is handed to both page presenters
        // unchanged.
        mLesson = getIntent().getParcelableExtra("lesson");
        mTv_title.setText("课程列表");
        mLiveLesson = new LiveLesson();
        mPlayBackLesson = new PlayBackLesson();
        // The presenters are kept in fields so each stays referenced for as long as the activity
        // lives alongside the fragment it was given.
        mLiveLessonPresenter = new LiveLessonPresenter(mLiveLesson, mLesson);
        mPlayBackLessonPresenter = new PlayBackLessonPresenter(mPlayBackLesson, mLesson);
        mFragmentList = new ArrayList<>();
        mTitleList = new ArrayList<>();
        // The adapter indexes this list and the title list with the same position, so their orders
        // must match: page 0 is live, page 1 is playback.
        mFragmentList.add(mLiveLesson);
        mFragmentList.add(mPlayBackLesson);
        mTitleList.add("直播列表");
        mTitleList.add("回放课表");
        // The adapter hands back the instances created above rather than creating fragments
        // itself, and its count follows the list size, which is 2 here.
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitleList.get(position);
            }
        });
        mTabs.setShouldExpand(true);
        // The tab strip reads page titles from the pager's adapter, so it is attached only after
        // setAdapter.
        mTabs.setViewPager(mPager);
        mTabs.setDividerColor(Color.TRANSPARENT);
        mTabs.setUnderlineHeight(3);
        mTabs.setIndicatorHeight(6);
        // ARGB colour with full alpha for the selected-tab indicator.
        mTabs.setIndicatorColor(0xffffdd00);

        mIv_back.setOnClickListener(this);

        showData(mLesson);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showData(Lesson data) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void setPresenter(LessonPlaySumContract.Presenter presenter) {
        // The cast means any presenter other than a LessonPlaySumPresenter throws
        // ClassCastException, and a valid one replaces the instance made in onCreate.
        mPresenter = (LessonPlaySumPresenter) presenter;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so only that id is handled.
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
