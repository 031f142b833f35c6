/*
 * Runs on the UI thread when ListRefreshTask sees a changed item count, and shows the refresh
 * prompt with RefreshDialogCallback handling the answer.
 */
package me.pelmevex.hiplayer;

import app.dialog.AlertDialogHelper;

public class RefreshTipRunnable implements Runnable {

    public final ListRefreshTask listTask;

    public RefreshTipRunnable(ListRefreshTask listTask) {
        this.listTask = listTask;
    }

    @Override
    public void run() {
        AlertDialogHelper helper = new RefreshDialogCallback(this);
        helper.showSimpleDialog(this.listTask.loader.activity, this.listTask.loader.activity.getString(R.string.refresh_playlist_tip));
    }
}
