/*
 * Looks up thirteen views of LessonDetail by id and assigns them to its fields; unbind sets the
 * same thirteen fields back to null. The one-argument constructor searches the window's decor
 * view, and the two-argument one searches any given view. Each lookup casts to the class passed in
 * and throws when the id is missing or the type differs, naming the field, for example "field
 * 'mPager'". unbind can run only once.
 */
package allen.zhuantou.lessondetail.activity;

import allen.zhuantou.R;
import allen.zhuantou.view.CustomViewPager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;

public class LessonDetail_ViewBinding implements Unbinder {
  private LessonDetail target;

  @UiThread
  public LessonDetail_ViewBinding(LessonDetail target) {
    // The decor view holds the whole window, so ids anywhere in the activity's layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LessonDetail_ViewBinding(LessonDetail target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTvLessonTitle = Utils.findRequiredViewAsType(source, R.id.tv_lessontitle, "field 'mTvLessonTitle'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mTvLimitNum = Utils.findRequiredViewAsType(source, R.id.tv_limitnum, "field 'mTvLimitNum'", TextView.class);
    target.mTvBuyNums = Utils.findRequiredViewAsType(source, R.id.tv_buy_nums, "field 'mTvBuyNums'", TextView.class);
    target.mIvThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'mIvThumb'", ImageView.class);
    // The view must be the CustomViewPager class, not just any ViewPager, or the cast check
    // throws.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mPager'", CustomViewPager.class);
    // R.id.tabs must be a PagerSlidingTabStrip for this lookup to succeed.
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", PagerSlidingTabStrip.class);
    target.mTvBuyLesson = Utils.findRequiredViewAsType(source, R.id.tv_buy_lesson, "field 'mTvBuyLesson'", TextView.class);
    target.mBottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'mBottom'", RelativeLayout.class);
    target.mTvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_paymoney, "field 'mTvPayMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonDetail target = this.target;
    // target is nulled next, so this check makes a second unbind fail instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIvBack = null;
    target.mTvLessonTitle = null;
    target.mTvTime = null;
    target.mTvMoney = null;
    target.mTvLimitNum = null;
    target.mTvBuyNums = null;
    target.mIvThumb = null;
    target.mPager = null;
    target.mTabs = null;
    target.mTvBuyLesson = null;
    target.mBottom = null;
    target.mTvPayMoney = null;
  }
}
