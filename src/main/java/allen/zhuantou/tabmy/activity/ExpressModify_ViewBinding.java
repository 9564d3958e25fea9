/*
 * ButterKnife binding for the ExpressModify activity: it finds the title, back icon, express input
 * layout and change button and puts them into the activity's fields, and unbind clears them again.
 */
package allen.zhuantou.tabmy.activity;

import allen.zhuantou.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ExpressModify_ViewBinding implements Unbinder {
  private ExpressModify target;

  @UiThread
  public ExpressModify_ViewBinding(ExpressModify target) {
    // The one-argument form binds from the window's decor view, so the activity's content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExpressModify_ViewBinding(ExpressModify target, View source) {
    this.target = target;

    // A missing id or a view of another type throws at binding time; the quoted field name appears
    // in the message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mLayoutExpress = Utils.findRequiredViewAsType(source, R.id.layout_express, "field 'mLayoutExpress'", TextInputLayout.class);
    target.mBtChangeExpress = Utils.findRequiredViewAsType(source, R.id.bt_change_express, "field 'mBtChangeExpress'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpressModify target = this.target;
    // unbind runs once; after the target is nulled, another call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIvBack = null;
    target.mLayoutExpress = null;
    target.mBtChangeExpress = null;
  }
}
