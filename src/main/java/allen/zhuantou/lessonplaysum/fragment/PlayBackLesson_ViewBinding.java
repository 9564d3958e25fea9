/*
 * Binds PlayBackLesson's pull-to-refresh layout, its RecyclerView and its empty-state TextView by
 * id from the supplied root view. unbind sets all three to null. A missing id or a view of another
 * class throws when the binding is created, with the field named in the message.
 */
package allen.zhuantou.lessonplaysum.fragment;

import allen.zhuantou.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PlayBackLesson_ViewBinding implements Unbinder {
  private PlayBackLesson target;

  @UiThread
  public PlayBackLesson_ViewBinding(PlayBackLesson target, View source) {
    this.target = target;

    target.mLayoutRefresh = Utils.findRequiredViewAsType(source, R.id.layout_refresh, "field 'mLayoutRefresh'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayBackLesson target = this.target;
    // A second unbind fails here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutRefresh = null;
    target.mRecyclerView = null;
    target.tvEmpty = null;
  }
}
