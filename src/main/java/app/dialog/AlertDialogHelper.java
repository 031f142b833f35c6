/*
 * Builds and shows an alert dialog with a title, a message and optional positive and negative
 * buttons. Button taps call the overridable onPositive and onNegative hooks. The builder comes
 * from DialogHolder.createBuilder, and the dialog is created and shown on the UI thread through
 * DialogHolder.show, which records it so that dismiss can close it.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class AlertDialogHelper extends DialogHolder {
    public void showDialog(Activity activity, String title, String message
            , String positiveText, String neutralText, String negativeText) {
        AlertDialog.Builder builder = createBuilder(activity);

        builder.setTitle(title);
        builder.setMessage(message);

        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onPositive();
            }
        };

        // A null label leaves the button out; the listener above is built anyway but is never
        // attached.
        if ( positiveText != null ) {
            builder.setPositiveButton(positiveText, positiveClickListener);
        }

        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismiss runs before the hook, so the held dialog reference is already cleared
                // when onNegative runs.
                dismiss();
                onNegative();
            }
        };

        if ( negativeText != null ) {
            builder.setNegativeButton(negativeText, negativeClickListener);
        }

        // Creating and showing are posted to the UI thread, so showDialog may be called from any
        // thread.
        activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                show(builder.create());
            }
        } );
    }

    public void onNegative() {
    }

    public void onPositive() {
        throw null;
    }

    /**
     * Shows only a message and one button labelled with the platform's OK string; tapping it calls
     * onPositive.
     */
    public void showSimpleDialog(Activity activity, String message) {
        showDialog(activity, null, message,
                activity.getString(android.R.string.ok), null, null);
    }
}
