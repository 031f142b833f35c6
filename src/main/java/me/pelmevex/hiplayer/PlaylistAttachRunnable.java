/*
 * Runs on the UI thread to install the layout manager and adapter that PlaylistLoader built in the
 * background, then scrolls toward the current track.
 */
package me.pelmevex.hiplayer;

import androidx.recyclerview.widget.LinearLayoutManager;

public class PlaylistAttachRunnable implements Runnable {
    public final PlaylistLoader loader;
    public final LinearLayoutManager layoutManager;
    public final EA.PlaylistAdapter adapter;

    public PlaylistAttachRunnable(PlaylistLoader loader, LinearLayoutManager layoutManager, EA.PlaylistAdapter adapter) {
        this.loader = loader;
        this.layoutManager = layoutManager;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.loader.activity.playlistView.setLayoutManager(this.layoutManager);
        this.loader.activity.playlistView.setAdapter(this.adapter);
        int last = this.layoutManager.findLastVisibleItemPosition();
        int current = PlayService.instance.currentIndex;
        // last - from is always 2, so any current index above 2 scrolls to current + last - 2. If
        // no row has been laid out yet, last is NO_POSITION (-1), so index 10 scrolls to 7.
        int from = last - 2;
        if(current > (last - from)) {
            this.loader.activity.playlistView.scrollToPosition(current + from);
        }
    }
}
