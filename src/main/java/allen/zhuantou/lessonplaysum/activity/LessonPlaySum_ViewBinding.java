/*
 * Wires the activity's four bound view fields to views found by id under a root view, and clears
 * them again on unbind.
 */
package allen.zhuantou.lessonplaysum.activity;

import allen.zhuantou.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;

public class LessonPlaySum_ViewBinding implements Unbinder {
  private LessonPlaySum target;

  @UiThread
  public LessonPlaySum_ViewBinding(LessonPlaySum target) {
    // With no explicit root, the window's decor view is searched, which covers the whole content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LessonPlaySum_ViewBinding(LessonPlaySum target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the message names the
    // field involved.
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", PagerSlidingTabStrip.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mPager'", ViewPager.class);
    target.mTv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTv_title'", TextView.class);
    target.mIv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIv_back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonPlaySum target = this.target;
    // A second unbind throws instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabs = null;
    target.mPager = null;
    target.mTv_title = null;
    target.mIv_back = null;
  }
}
