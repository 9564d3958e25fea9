/*
 * Assigns the six MyLessonFragment views found under the fragment's root view to its fields,
 * throwing if any id is missing or has another view type, and nulls them again on unbind. All six
 * ids have to exist under that one source view.
 */
package allen.zhuantou.tabmylesson.fragment;

import allen.zhuantou.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyLessonFragment_ViewBinding implements Unbinder {
  private MyLessonFragment target;

  @UiThread
  public MyLessonFragment_ViewBinding(MyLessonFragment target, View source) {
    this.target = target;

    target.mRecyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", RecyclerView.class);
    target.mLayoutRefresh = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'mLayoutRefresh'", SwipeRefreshLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mTvSubTitle'", TextView.class);
    target.mLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'mLayoutEmpty'", RelativeLayout.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyLessonFragment target = this.target;
    // A repeated unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the binding drops its reference to the fragment even
    // while the views are being released.
    this.target = null;

    target.mRecyclerview = null;
    target.mLayoutRefresh = null;
    target.mTvTitle = null;
    target.mTvSubTitle = null;
    target.mLayoutEmpty = null;
    target.mTvHint = null;
  }
}
