/*
 * Binds the six Login views found under a root view to the activity's fields, throwing if any id
 * is missing or has another view type, and clears them again on unbind. The one-argument
 * constructor uses the window's decor view as that root. unbind may run once per binding, since a
 * second call finds target already cleared and throws.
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

public class Login_ViewBinding implements Unbinder {
  private Login target;

  @UiThread
  public Login_ViewBinding(Login target) {
    // The decor view is the window's top-level view, so ids inside the activity's content layout
    // are found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Login_ViewBinding(Login target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mTvSubTitle'", TextView.class);
    target.mLayoutName = Utils.findRequiredViewAsType(source, R.id.username, "field 'mLayoutName'", TextInputLayout.class);
    target.mLayoutPwd = Utils.findRequiredViewAsType(source, R.id.password, "field 'mLayoutPwd'", TextInputLayout.class);
    target.mBtLogin = Utils.findRequiredViewAsType(source, R.id.bt_login, "field 'mBtLogin'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Login target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated call fails at the check above instead of
    // touching the activity again.
    this.target = null;

    target.mTvTitle = null;
    target.mIvBack = null;
    target.mTvSubTitle = null;
    target.mLayoutName = null;
    target.mLayoutPwd = null;
    target.mBtLogin = null;
  }
}
