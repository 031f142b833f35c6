/*
 * Maps media button broadcasts onto PlayService controls. Only key-up events act, so each press is
 * handled once; unlisted keys do nothing.
 */
package me.pelmevex.hiplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import app.player.control.SleepTimer;
import app.player.ui.DelayedExitTask;

public class MediaButtonReceiver extends BroadcastReceiver {

    public static final int KEY_NONE = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    PlayService.pause();
                    SleepTimer.cancel(context.getApplicationContext());
                    break;
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // A dedicated play key leaves a playing track playing.
                    if(PlayService.instance != null && !(event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY && PlayService.isPlaying())) {
                        // The headset button and play/pause toggle in every state; without a
                        // running service, none of these keys act.
                        PlayService.togglePlayPause();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    if(PlayService.instance != null) {
                        PlayService.instance.playNext();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    // Previous steps back one track and does nothing on the first track (index 0)
                    // or when no track is selected (-1). Unlike the list's click path, the index
                    // moves before notifyTrackChanged is called.
                    if(PlayService.instance != null && PlayService.instance.playlist != null) {
                        int index = PlayService.instance.currentIndex;
                        int newIndex = index - 1;
                        if(newIndex >= 0) {
                            PlayService.instance.currentIndex = newIndex;
                            PlayService.instance.notifyTrackChanged(index, newIndex);
                            PlayService.instance.startPlayback(PlayService.instance.playlist.get(PlayService.instance.currentIndex).uri, true);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    // Stop halts playback, stops the service and drops the static instance so
                    // later checks see no running service, then starts DelayedExitTask on its own
                    // thread.
                    PlayService.stop();
                    if(PlayService.instance != null) {
                        PlayService.instance.stopSelf();
                        PlayService.instance = null;
                    }
                    new Thread(new DelayedExitTask()).start();
                    break;
                default:
                    break;
            }
        }
    }
}
