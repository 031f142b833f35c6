/*
 * Dialog actions for the playlist-changed prompt. Confirming reloads the same folder with fromPick
 * true, which makes PlaylistLoader rescan instead of reusing the service's list. Showing sets a
 * scale window animation before the dialog appears.
 */
package me.pelmevex.hiplayer;

import android.app.Dialog;

import app.player.control.ScaleDialogAction;

public class RefreshDialogCallback extends ScaleDialogAction {

    public final RefreshTipRunnable runnable;

    public RefreshDialogCallback(RefreshTipRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onPositive() {
        PlaylistLoader loader = this.runnable.listTask.loader;
        loader.activity.loadPlaylist(loader.uri, true);
    }

    @Override
    public void show(Dialog dialog) {
        dialog.getWindow().setWindowAnimations(R.style.scale_anim);
        super.show(dialog);
    }
}
