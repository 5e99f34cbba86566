/*
 * Binds the flashcard page's views into a ViewPagerFragment and routes taps on the speaker icon
 * and the hint area to onSpeakerClicked and onHintClick. Each view is required, and ButterKnife's
 * Utils throws if one is missing or has the wrong type. The two click-target views are kept here
 * so that unbind can remove their listeners after nulling the fragment's fields. unbind may be
 * called only once.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ViewPagerFragment_ViewBinding implements Unbinder {
  private ViewPagerFragment target;

  /**
   * Keeps the speaker view so its listener can be removed after the fragment's speakerBtn field is
   * cleared.
   */
  private View view7f080193;

  private View view7f080042;

  @UiThread
  public ViewPagerFragment_ViewBinding(final ViewPagerFragment target, View source) {
    this.target = target;

    View view;
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.fragment_tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.hint, "field 'tv2'", TextView.class);
    target.znakZapyt = Utils.findRequiredViewAsType(source, R.id.znak_zapyt, "field 'znakZapyt'", TextView.class);
    // The speaker icon is both a field and a click target, so it is fetched untyped first, then
    // cast, and kept.
    view = Utils.findRequiredView(source, R.id.speaker_iv, "field 'speakerBtn' and method 'onSpeakerClicked'");
    target.speakerBtn = Utils.castView(view, R.id.speaker_iv, "field 'speakerBtn'", ImageView.class);
    view7f080193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSpeakerClicked();
      }
    });
    // Bound only as fields here: the edit icon's click listener and the checkbox's change listener
    // are set by the fragment itself, so unbind does not remove them.
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.edit_iv, "field 'editBtn'", ImageView.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.fragment_cb, "field 'cb'", CheckBox.class);
    // The hint area has no field, so only its view is kept, for the click listener.
    view = Utils.findRequiredView(source, R.id.hint_layout, "method 'onHintClick'");
    view7f080042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHintClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv1 = null;
    target.tv2 = null;
    target.znakZapyt = null;
    target.speakerBtn = null;
    target.editBtn = null;
    target.cb = null;

    // Listeners are removed through the saved views because the fragment's fields have just been
    // set to null.
    view7f080193.setOnClickListener(null);
    view7f080193 = null;
    view7f080042.setOnClickListener(null);
    view7f080042 = null;
  }
}
