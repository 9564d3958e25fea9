/*
 * Hosts four tab fragments in one container. onCreate creates the home, my-lesson and my fragments
 * and passes each to a new presenter. It builds a fragment list and a tab list that match by
 * index, and selects tab 0. selectTab adds a fragment only the first time it is chosen and lets
 * ActivityUtils.showFragment switch from the current one. It then marks only the chosen tab as
 * selected.
 */
package allen.zhuantou;

import allen.zhuantou.base.BaseActivity;
import allen.zhuantou.tabdownload.fragment.DownLoadingFragment;
import allen.zhuantou.tabhome.fragment.HomeFragment;
import allen.zhuantou.tabhome.presenter.HomePresenter;
import allen.zhuantou.tabmy.fragment.MyFragment;
import allen.zhuantou.tabmy.presenter.MyPresenter;
import allen.zhuantou.tabmylesson.fragment.MyLessonFragment;
import allen.zhuantou.tabmylesson.presenter.MyLessonPresenter;
import allen.zhuantou.utils.ActivityUtils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Arrays;
import java.util.List;

/**
 * 主界面: four tabs (home, my lessons, downloads, me) over one container; each tab's fragment is
 * added the first time it is chosen.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tab_home) TextView mTabHome;
    @BindView(R.id.tab_mylesson) TextView mTabMyLesson;
    @BindView(R.id.tab_download) TextView mTabDownload;
    @BindView(R.id.tab_my) TextView mTabMy;

    private List<Fragment> mFragmentList;
    private List<TextView> mTabList;
    /**
     * The fragment on screen; null until the first selectTab call.
     */
    private Fragment mCurrentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        HomeFragment homeFragment = HomeFragment.getInstance();
        new HomePresenter(homeFragment);
        MyLessonFragment myLessonFragment = MyLessonFragment.getInstance();
        new MyLessonPresenter(myLessonFragment);
        MyFragment myFragment = MyFragment.getInstance();
        new MyPresenter(myFragment, this);
        // The order must match mTabList below: index i of one list is the fragment for tab i of
        // the other.
        mFragmentList = Arrays.asList(homeFragment, myLessonFragment, new DownLoadingFragment(), myFragment);
        mTabList = Arrays.asList(mTabHome, mTabMyLesson, mTabDownload, mTabMy);
        for (TextView tab : mTabList)
            tab.setOnClickListener(this);
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        // Only the four tabs carry this listener, so indexOf gives 0 to 3.
        selectTab(mTabList.indexOf(v));
    }

    private void selectTab(int index) {
        Fragment fragment = mFragmentList.get(index);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!fragment.isAdded()) {
            ActivityUtils.addFragmentToActivity(fragmentManager, fragment, R.id.layout_content);
            // Runs the add at once, so the fragment is attached before showFragment acts on it.
            fragmentManager.executePendingTransactions();
        }
        // On the first call nothing is shown yet, so the fragment is only added; reselecting the
        // current tab skips the switch.
        if (mCurrentFragment != null && mCurrentFragment != fragment)
            ActivityUtils.showFragment(fragmentManager, mCurrentFragment, fragment, mFragmentList);
        mCurrentFragment = fragment;
        // Example: index 2 selects the download tab and deselects the other three.
        for (int i = 0; i < mTabList.size(); i++)
            mTabList.get(i).setSelected(i == index);
    }
}
