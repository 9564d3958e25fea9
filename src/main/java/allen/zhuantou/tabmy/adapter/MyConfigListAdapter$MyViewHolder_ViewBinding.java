/*
 * Looks up the four views of a config list row by id inside the row view and stores them in the
 * holder's fields, then clears them on unbind. The constructor runs once per holder before any
 * field is read, and unbind may run only once.
 */
package allen.zhuantou.tabmy.adapter;

import allen.zhuantou.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyConfigListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private MyConfigListAdapter.MyViewHolder target;

  @UiThread
  public MyConfigListAdapter$MyViewHolder_ViewBinding(MyConfigListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws with the given field description if the id is not found in the
    // row or the view is not of the requested type.
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.iv_lefticon, "field 'leftIcon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.rightText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'rightText'", TextView.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.iv_righticon, "field 'rightIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyConfigListAdapter.MyViewHolder target = this.target;
    // After the first unbind the target reference is null, so a second call ends here with this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIcon = null;
    target.title = null;
    target.rightText = null;
    target.rightIcon = null;
  }
}
