/*
 * Shows a supplied Dialog through a DialogFragment and falls back to an empty AlertDialog when
 * none is set; cancellation is passed to an optional listener.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

public class ErrorDialogFragment extends DialogFragment {
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    public Dialog defaultDialog;

    @Override
    public void onCancel(@RecentlyNonNull DialogInterface dialogInterface) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        if (dialog == null) {
            // With no supplied dialog, the fragment stops showing itself as a dialog, and the
            // fallback is built once and then reused.
            setShowsDialog(false);
            if (defaultDialog == null) {
                defaultDialog = new AlertDialog.Builder(getActivity()).create();
            }
            return defaultDialog;
        }
        return dialog;
    }

    @Override
    public void show(@RecentlyNonNull FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }
}
