/*
 * Rescans the folder on a background thread while a playlist from the service is shown. If the
 * item count differs from the shown size, it asks on the UI thread whether to reload. Only the
 * count is compared, and a null scan is ignored.
 */
package me.pelmevex.hiplayer;

import app.player.ui.NamedUri;
import app.theme.ThemeUtils;

import java.util.List;

public class ListRefreshTask implements Runnable {

    public final PlaylistLoader loader;
    public final int size;

    public ListRefreshTask(PlaylistLoader loader, int size) {
        this.loader = loader;
        this.size = size;
    }

    @Override
    public void run() {
        List<NamedUri> newList = ThemeUtils.listDocumentItems(
                this.loader.activity.getApplicationContext(), this.loader.uri);
        if(newList != null && this.size != newList.size()) {
            this.loader.activity.runOnUiThread(new RefreshTipRunnable(this));
        }
    }
}
