/*
 * Runnable that creates the list dialog from the stored builder and hands it to the
 * ListDialogHelper's show; showList posts it to the UI thread.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;

public class ListDialogPresentTask implements Runnable{
    public final ListDialogHelper owner;
    public final AlertDialog.Builder dialog;

    public ListDialogPresentTask(ListDialogHelper owner, AlertDialog.Builder dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        owner.show(dialog.create());
    }
}
