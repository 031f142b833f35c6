/*
 * Runnable that shows the holder's popup at fixed offsets from the top-start corner of the given
 * view's window. The popup is read only when run executes, so it must be set by then.
 */
package app.player.control;

import android.view.Gravity;
import android.view.View;

/**
 * Shows the holder's popup at the given offsets.
 */
public class PopupShowTask implements Runnable {
    public final PopupHolder owner;
    public final int offsetX, offsetY;
    public final View view;

    public PopupShowTask(PopupHolder owner, View view, int offsetX, int offsetY) {
        this.owner = owner;
        this.view = view;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void run() { owner.popup.showAtLocation(view, Gravity.START | Gravity.TOP, offsetX, offsetY); }
}
