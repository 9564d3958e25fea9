/*
 * ButterKnife binding for CommentPW: the constructor finds the edit box and the cancel and commit
 * texts in the source view and stores them in the target's fields, and unbind clears them.
 */
package allen.zhuantou.popupwindow;

import allen.zhuantou.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CommentPW_ViewBinding implements Unbinder {
  private CommentPW target;

  @UiThread
  public CommentPW_ViewBinding(CommentPW target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted field name appears in that error.
    target.etComment = Utils.findRequiredViewAsType(source, R.id.edit_comment_area, "field 'etComment'", EditText.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentPW target = this.target;
    // unbind works once; a second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etComment = null;
    target.tvCancel = null;
    target.tvCommit = null;
  }
}
