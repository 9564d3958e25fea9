/*
 * Binds five PeriodCommentActivity fields by id: the title, back button, list, empty-state layout
 * and comment button. unbind sets them back to null. The one-argument constructor searches the
 * activity window's decor view. Each lookup casts to the named class and throws, naming the field,
 * when the id is missing or the type differs. unbind clears target first, so a second call throws.
 */
package allen.zhuantou.lessonplaysum.activity;

import allen.zhuantou.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PeriodCommentActivity_ViewBinding implements Unbinder {
  private PeriodCommentActivity target;

  @UiThread
  public PeriodCommentActivity_ViewBinding(PeriodCommentActivity target) {
    // Passes the decor view, so the lookup covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PeriodCommentActivity_ViewBinding(PeriodCommentActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Both the list and the empty layout are bound, so the activity can switch between them.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layoutEmpty'", RelativeLayout.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeriodCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivBack = null;
    target.recyclerView = null;
    target.layoutEmpty = null;
    target.tvComment = null;
  }
}
