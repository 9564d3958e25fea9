/*
 * Binds LessonComment's empty-state RelativeLayout and RecyclerView by id from the given root view
 * and clears both on unbind. There is no activity-window constructor; the root view must be
 * supplied. A missing view or a wrong class fails at bind time.
 */
package allen.zhuantou.lessondetail.fragment;

import allen.zhuantou.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LessonComment_ViewBinding implements Unbinder {
  private LessonComment target;

  @UiThread
  public LessonComment_ViewBinding(LessonComment target, View source) {
    this.target = target;

    target.mLayoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'mLayoutEmpty'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonComment target = this.target;
    // This guard makes unbind one-shot: target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutEmpty = null;
    target.mRecyclerView = null;
  }
}
