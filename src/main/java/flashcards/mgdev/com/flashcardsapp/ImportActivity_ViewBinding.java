/*
 * Binds ImportActivity's views by id into its fields and wires the undo button to onClickUndoBtn
 * through a DebouncingOnClickListener; unbind reverses both. Utils.findRequiredViewAsType throws
 * when a view is missing or has another type, naming the quoted field in the message. The
 * one-argument constructor searches the window's decor view, so it must run after setContentView.
 */
package flashcards.mgdev.com.flashcardsapp;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class ImportActivity_ViewBinding implements Unbinder {
  private ImportActivity target;

  /**
   * The undo button is kept here so unbind can remove the listener it was given.
   */
  private View view2131296586;

  @UiThread
  public ImportActivity_ViewBinding(ImportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportActivity_ViewBinding(final ImportActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.groupSpinner = Utils.findRequiredViewAsType(source, R.id.group_spinner, "field 'groupSpinner'", Spinner.class);
    target.directorySpinner = Utils.findRequiredViewAsType(source, R.id.directory_spinner, "field 'directorySpinner'", Spinner.class);
    target.pathTv = Utils.findRequiredViewAsType(source, R.id.path_tv, "field 'pathTv'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.file_lv, "field 'listView'", ListView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    view = Utils.findRequiredView(source, R.id.undo_btn, "method 'onClickUndoBtn'");
    view2131296586 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUndoBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.groupSpinner = null;
    target.directorySpinner = null;
    target.pathTv = null;
    target.listView = null;
    target.mAdView = null;

    // Removing the listener drops its reference to the activity.
    view2131296586.setOnClickListener(null);
    view2131296586 = null;
  }
}
