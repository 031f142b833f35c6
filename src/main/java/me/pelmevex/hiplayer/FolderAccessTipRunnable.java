/*
 * Offers, in a dialog on the loader's activity, to pick the folder again. It passes request code
 * 80, so EA.onActivityResult saves the new grant and reloads the list.
 */
package me.pelmevex.hiplayer;

import android.app.Activity;

import app.player.control.DocumentTreeAction;

public class FolderAccessTipRunnable implements Runnable {

    public final PlaylistLoader loader;

    public FolderAccessTipRunnable(PlaylistLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        Activity activity = this.loader.activity;
        DocumentTreeAction action = new DocumentTreeAction(activity, 80, this.loader.uri);
        action.showDialog(activity, null,
                activity.getString(R.string.can_not_access_folder),
                activity.getString(R.string.access),
                null, null);
    }
}
