/*
 * ButterKnife binding that puts CustomPW's RecyclerView into mRecycler and clears it again on
 * unbind.
 */
package allen.zhuantou.popupwindow;

import allen.zhuantou.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CustomPW_ViewBinding implements Unbinder {
  private CustomPW target;

  @UiThread
  public CustomPW_ViewBinding(CustomPW target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPW target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
