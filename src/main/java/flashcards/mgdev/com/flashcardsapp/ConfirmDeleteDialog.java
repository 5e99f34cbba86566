package flashcards.mgdev.com.flashcardsapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks to confirm a deletion as soon as it is created. Only the positive button calls back; the
 * negative one just closes the dialog.
 */
public class ConfirmDeleteDialog {

    public interface IDialogCallback {
        void onPositiveButtonClick();
    }

    public ConfirmDeleteDialog(Context context, final IDialogCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.confirm_delete))
                .setPositiveButton(context.getResources().getString(R.string.qa_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPositiveButtonClick();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.exit), null)
                .create()
                .show();
    }
}
