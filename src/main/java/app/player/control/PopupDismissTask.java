package app.player.control;

/**
 * Dismisses the holder's popup and clears it.
 */
public class PopupDismissTask implements Runnable {
    public final PopupHolder owner;

    public PopupDismissTask(PopupHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // popup must be set; a second run throws NullPointerException.
        owner.popup.dismiss();
        owner.popup = null;
    }
}
