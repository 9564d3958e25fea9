/*
 * Shows a lesson's detail screen. It reads a Lesson parcelable from the launching intent, fills
 * the header views and buy bar from it, and hosts four tab pages (introduction, catalog, notice,
 * comments). Each page is a fragment paired with its own presenter, and every presenter is built
 * from the same Lesson. Fragments report heights back through changeData, which forwards them to
 * the custom pager by position, and selecting a page asks the pager to reset its height for that
 * position. Analytics page timing is done by hand in onResume and onPause.
 */
package allen.zhuantou.lessondetail.activity;

import allen.zhuantou.R;
import allen.zhuantou.base.BaseFragment;
import allen.zhuantou.lessondetail.contract.LessonDetailContract;
import allen.zhuantou.lessondetail.fragment.LessonCatalog;
import allen.zhuantou.lessondetail.fragment.LessonComment;
import allen.zhuantou.lessondetail.fragment.LessonIntroduction;
import allen.zhuantou.lessondetail.fragment.LessonNotice;
import allen.zhuantou.lessondetail.presenter.LessonCatalogPresenter;
import allen.zhuantou.lessondetail.presenter.LessonCommentPresenter;
import allen.zhuantou.lessondetail.presenter.LessonDetailPresenter;
import allen.zhuantou.lessondetail.presenter.LessonIntroPresenter;
import allen.zhuantou.lessondetail.presenter.LessonNoticePresenter;
import allen.zhuantou.tabhome.model.Lesson;
import allen.zhuantou.view.CustomViewPager;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChangeHeightListener so that each BaseFragment hosted here picks up this activity in
 * onAttach as its height listener.
 */
public class LessonDetail extends AppCompatActivity implements LessonDetailContract.View<Lesson>,BaseFragment.ChangeHeightListener{

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_lessontitle)
    TextView mTvLessonTitle;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.tv_limitnum)
    TextView mTvLimitNum;
    @BindView(R.id.tv_buy_nums)
    TextView mTvBuyNums;
    @BindView(R.id.iv_thumb)
    ImageView mIvThumb;
    @BindView(R.id.viewPager)
    CustomViewPager mPager;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabs;
    @BindView(R.id.tv_buy_lesson)
    TextView mTvBuyLesson;
    @BindView(R.id.bottom)
    RelativeLayout mBottom;
    @BindView(R.id.tv_paymoney)
    TextView mTvPayMoney;

    /**
     * Constructed in onCreate with this activity as its view, not delivered through setPresenter.
     */
    private LessonDetailPresenter mPresenter;
    //Fragments
    private List<Fragment> mFragmentList;
    //Fragment对应的title
    private List<String> mTitleList;
    private LessonIntroduction mIntroduction;
    private LessonCatalog mLessonCatalog;
    private LessonNotice mLessonNotice;
    private LessonComment mLessonComment;

    //Data
    private Lesson mLesson;
    /**
     * One presenter per tab page, each built from its fragment and the same Lesson instance.
     */
    private LessonIntroPresenter mIntroPresenter;
    private LessonCatalogPresenter mCataPresenter;
    private LessonNoticePresenter mNoticePresenter;
    private LessonCommentPresenter mCommentPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止默认页面统计方式，后续采用手动埋点
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_lessondetail);
        // Must run after setContentView so the @BindView fields resolve against the inflated
        // layout; every view access below depends on it.
        ButterKnife.bind(this);
        mPresenter = new LessonDetailPresenter(this);
        mTvTitle.setText("课程详情");

        //获取用于展示的数据
        mLesson  = getIntent().getParcelableExtra("lesson");
        //初始化比较复杂的组件（比如Fragment）
        mIntroduction = new LessonIntroduction();
        mLessonCatalog = new LessonCatalog();
        mLessonNotice = new LessonNotice();
        mLessonComment = new LessonComment();
        // Presenters are built only after all four fragments exist, since each takes its fragment
        // as its view.
        mIntroPresenter = new LessonIntroPresenter(mIntroduction,mLesson);
        mCataPresenter = new LessonCatalogPresenter(mLessonCatalog,mLesson);
        mNoticePresenter = new LessonNoticePresenter(mLessonNotice,mLesson);
        mCommentPresenter = new LessonCommentPresenter(mLessonComment,mLesson);
        //给Fragment初始化数据
        mFragmentList = new ArrayList<Fragment>();
        mTitleList = new ArrayList<String>();
        // This order fixes page positions 0 to 3 and must match mTitleList below, because the
        // adapter indexes both lists with the same position; position 2, for example, gives the
        // notice fragment and the third title.
        mFragmentList.add(mIntroduction);
        mFragmentList.add(mLessonCatalog);
        mFragmentList.add(mLessonNotice);
        mFragmentList.add(mLessonComment);
        mTitleList.add("课程介绍");
        mTitleList.add("目录课表");
        mTitleList.add("听课须知");
        mTitleList.add("课程评论");
        //给自定义ViewPager初始化
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance instead of creating a fragment, so the page at
                // position i is the fragment handed to the i-th presenter.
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
        // Stretches the tabs so they share the strip's width equally.
        mTabs.setShouldExpand(true);
        // Attached after setAdapter, since the strip builds its tabs from the adapter's count and
        // page titles.
        mTabs.setViewPager(mPager);
        //分割线颜色（透明）
        mTabs.setDividerColor(Color.TRANSPARENT);
        //底部下划线高度
        mTabs.setUnderlineHeight(3);
        //指示器高度
        mTabs.setIndicatorHeight(6);
        //指示器颜色
        mTabs.setIndicatorColor(0xFFFFDD00);

        //属于首次加载
        showData(mLesson);

        //切换页面时重新计算ViewPager高度
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection triggers the height reset; the other two callbacks do
                // nothing.
                mPager.resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //添加onClick
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the previous one on the back stack.
                finish();
            }
        });

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showData(Lesson data) {
        // When called from onCreate, data and mLesson are the same object; the price and
        // buyer-count lines read mLesson, the rest read data, and a missing "lesson" extra would
        // fail on the first access.
        mTvLessonTitle.setText(data.getLessonName());
        // Joins start and end with " - ", so a start of 10 and an end of 12 show as "10 - 12".
        mTvTime.setText(data.getLessonStart() + " - " + data.getLessonEnd());
        mTvMoney.setText(mLesson.getLessonPrice());
        mTvLimitNum.setText("限售: " + data.getLessonLimitNum());
        mTvPayMoney.setText(mLesson.getLessonPrice());
        mTvBuyNums.setText("购买人数：" + mLesson.getLessonPayNum());
        // Glide shows the lesson_holder image until the picture loads and ties the request to this
        // activity's lifecycle.
        Glide.with(this).load(data.getLessonShowPic()).placeholder(R.mipmap.lesson_holder).into(mIvThumb);
        // The buy button starts no purchase; it only shows a short toast that points the user to
        // the website.
        mTvBuyLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(),"功能即将上线,请登录\"示例网校\"网站进行购买",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void setPresenter(LessonDetailContract.Presenter presenter) {

    }

    @Override
    public void changeData(int position, int height) {
        // Fragments call this through their mChangeHeightListener with a page position and a
        // height; the activity only relays the pair to the pager.
        mPager.addHeight(position,height);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Manual session timing: because automatic activity tracking is turned off in onCreate,
        // this call and the one in onPause must stay paired on every visit.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
