package app.dialog;

import b.b.c.d_2.a_2;

public class ListDialogPresentTask implements Runnable{
    public final ListDialogHelper owner;
    public final a_2 dialog;

    public ListDialogPresentTask(ListDialogHelper owner, a_2 dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // showList posts this through runOnUiThread. The owner keeps the dialog for a later
        // dismiss.
        owner.show(dialog.a());
    }
}
