/*
 * PlayService playback listener that holds the activity, so the refresh tasks can reach its views
 * and playlist.
 */
package app.player.ui;

import me.pelmevex.hiplayer.EA;
import me.pelmevex.hiplayer.PlayService;

public class PlayerCallback implements PlayService.PlaybackListener {
    public final EA activity;

    public PlayerCallback(EA playerActivity) {
        activity = playerActivity;
    }
}
