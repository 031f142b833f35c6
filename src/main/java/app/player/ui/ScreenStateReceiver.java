/*
 * Records the time of each SCREEN_ON broadcast and compares a later SCREEN_OFF against it. For
 * example, on at 10000 ms and off at 10400 ms calls PlayService.togglePlayPause, while off at
 * 10700 ms does nothing.
 */
package app.player.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.pelmevex.hiplayer.PlayService;

// Toggles playback when the screen is switched off shortly after being switched on.
public class ScreenStateReceiver extends BroadcastReceiver {
    /**
     * Starts at 0, so before any screen-on event the elapsed time is huge and an off event never
     * toggles.
     */
    public long lastScreenOnTime;

    public ScreenStateReceiver(PlayService playService) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            this.lastScreenOnTime = System.currentTimeMillis();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && System.currentTimeMillis() - this.lastScreenOnTime < 600) {
            PlayService.togglePlayPause();
        }
    }
}
