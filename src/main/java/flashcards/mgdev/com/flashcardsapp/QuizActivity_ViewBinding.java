/*
 * Binds QuizActivity's toolbar, pager, progress label and ad view by id, and throws with the
 * quoted field name if any of them is missing or has the wrong type. The view_pager element must
 * be a CustomViewPager, since QuizActivity calls setPagingEnabled on it. unbind nulls the fields
 * once and throws if it is called again.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class QuizActivity_ViewBinding implements Unbinder {
  private QuizActivity target;

  @UiThread
  public QuizActivity_ViewBinding(QuizActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuizActivity_ViewBinding(QuizActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mPager'", CustomViewPager.class);
    target.progressTv = Utils.findRequiredViewAsType(source, R.id.progressTv, "field 'progressTv'", TextView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView1, "field 'mAdView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // No click listeners are set in this binding, so unbind only has fields to clear.
    QuizActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mPager = null;
    target.progressTv = null;
    target.mAdView = null;
  }
}
