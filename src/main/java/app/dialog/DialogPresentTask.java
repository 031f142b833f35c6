package app.dialog;

import b.b.c.d_2.a_2;

public class DialogPresentTask implements Runnable{
    public final AbstractDialogHelper owner;
    public final a_2 dialog;

    public DialogPresentTask(AbstractDialogHelper owner, a_2 dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Must run on the UI thread. The owner keeps the dialog for a later dismiss.
        owner.show(dialog.a());
    }
}
