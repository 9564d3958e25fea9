/*
 * Connects MyAccount's eight view fields to the matching views in its layout and disconnects them
 * again. Each constructor looks up every id under a root view and assigns the result to its field.
 * unbind sets all fields back to null and can be called only once.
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

public class MyAccount_ViewBinding implements Unbinder {
  private MyAccount target;

  @UiThread
  public MyAccount_ViewBinding(MyAccount target) {
    // Without an explicit root, lookups start from the activity window's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAccount_ViewBinding(MyAccount target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type.
    target.mLayoutNickName = Utils.findRequiredViewAsType(source, R.id.layout_nickname, "field 'mLayoutNickName'", TextInputLayout.class);
    target.mLayoutOldPwd = Utils.findRequiredViewAsType(source, R.id.layout_oldpwd, "field 'mLayoutOldPwd'", TextInputLayout.class);
    target.mLayoutNewPwd = Utils.findRequiredViewAsType(source, R.id.layout_newpwd, "field 'mLayoutNewPwd'", TextInputLayout.class);
    target.mBtChangeName = Utils.findRequiredViewAsType(source, R.id.bt_change_name, "field 'mBtChangeName'", Button.class);
    target.mBtChangePwd = Utils.findRequiredViewAsType(source, R.id.bt_change_pwd, "field 'mBtChangePwd'", Button.class);
    target.mBtQuit = Utils.findRequiredViewAsType(source, R.id.bt_quit, "field 'mBtQuit'", Button.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTvTitile = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitile'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAccount target = this.target;
    // A second unbind throws, because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the check above catches any repeat call.
    this.target = null;

    target.mLayoutNickName = null;
    target.mLayoutOldPwd = null;
    target.mLayoutNewPwd = null;
    target.mBtChangeName = null;
    target.mBtChangePwd = null;
    target.mBtQuit = null;
    target.mIvBack = null;
    target.mTvTitile = null;
  }
}
