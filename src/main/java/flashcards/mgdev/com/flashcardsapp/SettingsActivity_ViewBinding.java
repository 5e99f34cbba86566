/*
 * Binds the settings screen's views into a SettingsActivity's fields and routes the action
 * button's clicks and the switch's checked changes to the activity's handlers. The constructor
 * looks up every view by ID through ButterKnife's Utils, which throws if a required view is
 * missing or has the wrong type, so the layout must contain all of them. The two wired views are
 * also kept in this object so that unbind can detach their listeners. Construct it once after the
 * layout is set, and call unbind at most once.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * Holds the action button's view so that unbind can still remove its click listener after the
   * activity's field has been nulled.
   */
  private View view7f0801a1;

  private View view7f080193;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.range1RB = Utils.findRequiredViewAsType(source, R.id.range_1_rb, "field 'range1RB'", RadioButton.class);
    target.range2RB = Utils.findRequiredViewAsType(source, R.id.range_2_rb, "field 'range2RB'", RadioButton.class);
    target.range3RB = Utils.findRequiredViewAsType(source, R.id.range_3_rb, "field 'range3RB'", RadioButton.class);
    target.repeat1RB = Utils.findRequiredViewAsType(source, R.id.repeat_1_rb, "field 'repeat1RB'", RadioButton.class);
    target.repeat2RB = Utils.findRequiredViewAsType(source, R.id.repeat_2_rb, "field 'repeat2RB'", RadioButton.class);
    // This one view is both a field and a click target, so it is fetched untyped first and then
    // cast, and the description names both uses for error messages.
    view = Utils.findRequiredView(source, R.id.actionButton, "field 'button' and method 'onMyBtnClick'");
    target.button = Utils.castView(view, R.id.actionButton, "field 'button'", Button.class);
    view7f0801a1 = view;
    // ButterKnife's debouncing listener drops a repeat tap that arrives before the previous one
    // has been handled, so a fast double tap gives one onMyBtnClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMyBtnClick();
      }
    });
    target.pathLL = Utils.findRequiredViewAsType(source, R.id.path_ll, "field 'pathLL'", LinearLayout.class);
    target.pathTv = Utils.findRequiredViewAsType(source, R.id.path_tv, "field 'pathTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mySwitch, "field 'speakerSwitch' and method 'onMySwitchClick'");
    target.speakerSwitch = Utils.castView(view, R.id.mySwitch, "field 'speakerSwitch'", Switch.class);
    view7f080193 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Passes only the new checked state, not the view, to the activity's handler.
        target.onMySwitchClick(isChecked);
      }
    });
    target.speakerSpinner = Utils.findRequiredViewAsType(source, R.id.speaker_spinner, "field 'speakerSpinner'", Spinner.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.range1RB = null;
    target.range2RB = null;
    target.range3RB = null;
    target.repeat1RB = null;
    target.repeat2RB = null;
    target.button = null;
    target.pathLL = null;
    target.pathTv = null;
    target.speakerSwitch = null;
    target.speakerSpinner = null;
    target.mAdView = null;

    // Uses the saved view references because the activity's fields were already cleared above.
    view7f0801a1.setOnClickListener(null);
    view7f0801a1 = null;
    ((CompoundButton) view7f080193).setOnCheckedChangeListener(null);
    view7f080193 = null;
  }
}
