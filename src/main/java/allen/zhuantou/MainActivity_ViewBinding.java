/*
 * Binds MainActivity's four tab TextView fields to the views with matching ids and sets them to
 * null again on unbind. The one-argument constructor uses the window's decor view as the source.
 * findRequiredViewAsType throws if an id is absent or the view is not a TextView, and names the
 * field in its message. unbind works only once: it clears target first, so a second call throws.
 */
package allen.zhuantou;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mTabHome = Utils.findRequiredViewAsType(source, R.id.tab_home, "field 'mTabHome'", TextView.class);
    target.mTabMyLesson = Utils.findRequiredViewAsType(source, R.id.tab_mylesson, "field 'mTabMyLesson'", TextView.class);
    target.mTabDownload = Utils.findRequiredViewAsType(source, R.id.tab_download, "field 'mTabDownload'", TextView.class);
    target.mTabMy = Utils.findRequiredViewAsType(source, R.id.tab_my, "field 'mTabMy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabHome = null;
    target.mTabMyLesson = null;
    target.mTabDownload = null;
    target.mTabMy = null;
  }
}
