/*
 * Holds at most one shown Dialog: show stores it and displays it as cancelable, dismiss closes and
 * forgets it, and createBuilder supplies the AlertDialog builders.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

public class DialogHolder {
    public Dialog dialog;

    public void dismiss() {
        if ( dialog != null ){
            dialog.dismiss();
            // Clearing the field makes a repeated dismiss do nothing.
            dialog = null;
        }
    }

    public AlertDialog.Builder createBuilder(Activity activity) {
        return new AlertDialog.Builder(activity, 0);
    }

    public void show(Dialog dialog) {
        this.dialog = dialog;
        dialog.setCancelable(true);
        dialog.show();
    }
}
