/*
 * Runnable that creates a dialog from the stored builder and passes it to the owner's show, so it
 * can be posted to the UI thread.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;

public class DialogPresentTask implements Runnable{
    public final AbstractDialogHelper owner;
    public final AlertDialog.Builder dialog;

    public DialogPresentTask(AbstractDialogHelper owner, AlertDialog.Builder dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        owner.show(dialog.create());
    }
}
