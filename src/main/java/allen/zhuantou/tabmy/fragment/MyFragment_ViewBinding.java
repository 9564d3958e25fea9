/*
 * Looks up the five MyFragment views under the given root view and assigns them to the fragment's
 * fields, throwing if an id is absent or has another type; unbind nulls them again. Only the
 * two-argument constructor exists, so the caller supplies the fragment's inflated view.
 */
package allen.zhuantou.tabmy.fragment;

import allen.zhuantou.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyFragment_ViewBinding implements Unbinder {
  private MyFragment target;

  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    // Lookups run in this order; if one throws, construction stops and the fields assigned before
    // it stay set.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_headview, "field 'mIvHead'", ImageView.class);
    target.mTvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'mTvLogin'", TextView.class);
    target.mAppbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // A second unbind throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
    target.mIvHead = null;
    target.mTvLogin = null;
    target.mAppbarLayout = null;
  }
}
