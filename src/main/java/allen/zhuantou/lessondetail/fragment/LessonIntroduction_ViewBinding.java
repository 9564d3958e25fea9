/*
 * Binds LessonIntroduction's content image from the inflated layout when ButterKnife.bind runs in
 * the fragment, and clears it again on unbind; a binding can be unbound only once.
 */
package allen.zhuantou.lessondetail.fragment;

import allen.zhuantou.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LessonIntroduction_ViewBinding implements Unbinder {
  private LessonIntroduction target;

  @UiThread
  public LessonIntroduction_ViewBinding(LessonIntroduction target, View source) {
    this.target = target;

    // A required lookup: if iv_content is absent or not an ImageView, binding fails instead of
    // leaving the field null.
    target.mIvContent = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'mIvContent'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonIntroduction target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvContent = null;
  }
}
