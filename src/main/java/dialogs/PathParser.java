/*
 * Builds and shows a dialog with the message and the system yes and no buttons; no only closes it,
 * and the shown dialog is returned so the caller can dismiss it.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Asks a yes-or-no question; yes runs the listener. */
public final class PathParser {
    private PathParser() {
    }

    public static AlertDialog showConfirm(Context context, String message, DialogInterface.OnClickListener onYes) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, onYes)
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
