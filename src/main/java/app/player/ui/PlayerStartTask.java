/*
 * Runnable that links the activity to the playback service and syncs the play button. It installs
 * a new PlayerCallback as the listener of the current service instance, if one exists. It then
 * starts the play button's rotation if playback is already running.
 */
package app.player.ui;

import android.view.View;

import me.pelmevex.hiplayer.EA;
import me.pelmevex.hiplayer.PlayService;
import me.pelmevex.hiplayer.R;

public class PlayerStartTask implements Runnable {
    public final EA activity;
    public final View rootView;

    public PlayerStartTask(EA playerActivity, View rootView) {
        this.activity = playerActivity;
        this.rootView = rootView;
    }

    @Override
    public void run() {
        PlayerCallback playerCallback = new PlayerCallback(activity);
        PlayService service = PlayService.instance;
        // Without a service instance no listener is set, but the playing check below still runs.
        if (service != null) {
            service.listener = playerCallback;
        }
        if (PlayService.isPlaying()) {
            activity.rotateIcon(rootView.findViewById(R.id.float_play_btn));
        }
    }
}
