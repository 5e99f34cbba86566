/*
 * Connects the activity's view fields to the inflated layout and later releases them. The
 * constructors look up each view by id under a source view and cast it to the field's type. unbind
 * nulls every field and the stored target, and a second call throws IllegalStateException. The
 * one-argument constructor searches the window's decor view, so it must run after the activity's
 * content view is set.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FlashcardsManagementActivity_ViewBinding implements Unbinder {
  private FlashcardsManagementActivity target;

  @UiThread
  public FlashcardsManagementActivity_ViewBinding(FlashcardsManagementActivity target) {
    // Uses the whole window as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FlashcardsManagementActivity_ViewBinding(FlashcardsManagementActivity target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of the wrong type, makes the call throw
    // with the quoted field name in the message instead of leaving the field null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.flashcards_lv, "field 'lv'", ListView.class);
    target.packName = Utils.findRequiredViewAsType(source, R.id.pack_item_word, "field 'packName'", TextView.class);
    target.packStat = Utils.findRequiredViewAsType(source, R.id.pack_item_stat, "field 'packStat'", TextView.class);
    target.packMainLayout = Utils.findRequiredViewAsType(source, R.id.pack_main_layout, "field 'packMainLayout'", LinearLayout.class);
    target.playLayout = Utils.findRequiredViewAsType(source, R.id.play_layout, "field 'playLayout'", RelativeLayout.class);
    target.optionsLayout = Utils.findRequiredViewAsType(source, R.id.pack_options_layout, "field 'optionsLayout'", RelativeLayout.class);
    target.noDataTv = Utils.findRequiredViewAsType(source, R.id.no_data_tv, "field 'noDataTv'", TextView.class);
    target.markAllLayout = Utils.findRequiredViewAsType(source, R.id.mark_all_layout, "field 'markAllLayout'", LinearLayout.class);
    target.markAllCb = Utils.findRequiredViewAsType(source, R.id.mark_all_cb, "field 'markAllCb'", CheckBox.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.addFab, "field 'fab'", FloatingActionButton.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlashcardsManagementActivity target = this.target;
    // Guards against a second unbind. Clearing target on the next line is what makes any later
    // call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.lv = null;
    target.packName = null;
    target.packStat = null;
    target.packMainLayout = null;
    target.playLayout = null;
    target.optionsLayout = null;
    target.noDataTv = null;
    target.markAllLayout = null;
    target.markAllCb = null;
    target.fab = null;
    target.searchView = null;
    target.mAdView = null;
  }
}
