/*
 * Connects the four annotated views of ReadyMadeFlashcardsActivity to their layout ids, and unbind
 * later releases them.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SearchView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class ReadyMadeFlashcardsActivity_ViewBinding implements Unbinder {
  private ReadyMadeFlashcardsActivity target;

  @UiThread
  public ReadyMadeFlashcardsActivity_ViewBinding(ReadyMadeFlashcardsActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadyMadeFlashcardsActivity_ViewBinding(ReadyMadeFlashcardsActivity target, View source) {
    this.target = target;

    // Each lookup carries a field description that is used in the error message when the view is
    // missing or has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView2, "field 'searchView'", SearchView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.expand_lv_2, "field 'listView'", ExpandableListView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadyMadeFlashcardsActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, the activity's fields no longer reference the views.
    target.toolbar = null;
    target.searchView = null;
    target.listView = null;
    target.mAdView = null;
  }
}
