/*
 * Binds the statistics fragment's three text views and sends clicks on its two restart buttons to
 * onClickBtn1 and onClickBtn2. Every view is required, and a missing one makes ButterKnife's Utils
 * throw. unbind nulls the fields and detaches both listeners, and may run only once.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StatisticsViewFragment_ViewBinding implements Unbinder {
  private StatisticsViewFragment target;

  /**
   * Keeps the button's view so unbind can clear its listener, since the fragment has no field for
   * it.
   */
  private View view7f08009c;

  private View view7f08009b;

  @UiThread
  public StatisticsViewFragment_ViewBinding(final StatisticsViewFragment target, View source) {
    this.target = target;

    View view;
    target.packNameTv = Utils.findRequiredViewAsType(source, R.id.stat_pack_name, "field 'packNameTv'", TextView.class);
    target.count1 = Utils.findRequiredViewAsType(source, R.id.stat_fc_count1, "field 'count1'", TextView.class);
    target.count2 = Utils.findRequiredViewAsType(source, R.id.stat_fc_count2, "field 'count2'", TextView.class);
    // This button has no field in the fragment, so it is looked up untyped and used only as a
    // click target.
    view = Utils.findRequiredView(source, R.id.buttonOnceAgainAll, "method 'onClickBtn1'");
    view7f08009c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn1();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonOnceAgainOnlyUnchecked, "method 'onClickBtn2'");
    view7f08009b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtn2();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsViewFragment target = this.target;
    // Repeating unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.packNameTv = null;
    target.count1 = null;
    target.count2 = null;

    view7f08009c.setOnClickListener(null);
    view7f08009c = null;
    view7f08009b.setOnClickListener(null);
    view7f08009b = null;
  }
}
