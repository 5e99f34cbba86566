/*
 * Binds MainActivity's toolbar, no-data label, search view, add button and ad view to its fields
 * by id, and unbind sets them back to null. Each lookup throws when the view is absent or of
 * another type. The one-argument constructor searches the window's decor view, so the layout must
 * be set first, and calling unbind twice throws IllegalStateException.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.noDataTv = Utils.findRequiredViewAsType(source, R.id.no_data_tv, "field 'noDataTv'", TextView.class);
    // This is the platform android.widget.SearchView, so the layout view and MainActivity's field
    // must have that type.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.addFab, "field 'fab'", FloatingActionButton.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.noDataTv = null;
    target.searchView = null;
    target.fab = null;
    target.mAdView = null;
  }
}
