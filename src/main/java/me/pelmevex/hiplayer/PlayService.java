/*
 * Runs playback as an Android Service around one MediaPlayer and a playlist, exposing itself
 * through the static instance so the static play, pause, toggle and stop helpers can act on it. A
 * track is started by startPlayback, which resets the player, loads and synchronously prepares the
 * uri, then calls play. When a track completes, the listener saves the position, refreshes the
 * notification and advances with playNext. Each state change rebuilds the custom notification,
 * whose buttons broadcast media key events to MediaButtonReceiver, and posts a row refresh to the
 * playlist view. savePosition stores the index and position through S under keys derived from
 * saveKey.
 */
package me.pelmevex.hiplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import app.theme.ThemeUtils;

import app.player.ui.NamedUri;
import app.player.ui.PlayerCallback;
import app.player.ui.RangeRefreshTask;
import app.player.ui.ScreenStateReceiver;
import app.player.ui.ItemRefreshTask;
import app.player.ui.AdapterItemRefreshTask;

import app.player.control.AudioFocusHandler;
import app.player.control.ControllerHost;
import app.player.control.SleepTimer;

import java.util.List;

public class PlayService extends Service {
    /**
     * Assigned in onCreate; the static helpers do nothing when it is null.
     */
    public static PlayService instance;
    public MediaPlayer mediaPlayer;
    public List<NamedUri> playlist;
    /**
     * -1 means no track is selected; stop restores it and togglePlayPause refuses to act while it
     * is negative.
     */
    public int currentIndex = -1;
    public Uri currentUri;

    /**
     * Both notifyTrackChanged and updateNotification cast this to PlayerCallback, so any other
     * implementation assigned here throws ClassCastException there.
     */
    public PlaybackListener listener;

    // Implemented by the UI to follow playback changes.
    public interface PlaybackListener {
    }

    /**
     * Advances only when a later entry exists: with 3 tracks and currentIndex 2 the test 3 < 3
     * fails and nothing is started, so playback ends after the last track.
     */
    public void playNext() {
        if (playlist != null && currentIndex + 1 < playlist.size()) {
            int index = currentIndex;
            // The pre-increment moves currentIndex before startPlayback reads it, and the listener
            // receives the old and new positions.
            notifyTrackChanged(index, ++currentIndex);
            startPlayback(playlist.get(currentIndex).uri, false);
        }
    }

    /**
     * post queues the range refresh on the playlist view's message queue rather than running it
     * inline; with no listener or no view nothing is refreshed.
     */
    public final void notifyTrackChanged(int oldIndex, int newIndex) {
        if (listener != null) {
            PlayerCallback callback = (PlayerCallback) listener;
            ViewGroup container = callback.activity.playlistView;
            if (container != null)
                container.post(new RangeRefreshTask(callback, oldIndex, newIndex));
        }
    }

    /**
     * With isNew true the notification is removed (stop uses this); with false it is rebuilt for
     * the current track. Both paths then refresh the current playlist row.
     */
    public final void updateNotification(boolean isNew) {
        if (isNew) {
            NotificationManager manager = (NotificationManager)getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            if (manager != null) {
                // Removes every notification of the app, including the one posted below under id
                // 31415.
                manager.cancelAll();
                manager.cancel(31415);
            }
        } else {
            String title;
            // The title falls back to the app name when currentIndex is outside the playlist or
            // the entry's name is empty.
            if (playlist != null && currentIndex >=0 && currentIndex < playlist.size())
                title = playlist.get(currentIndex).name;
            else
                title = null;
            if (TextUtils.isEmpty(title))
                title = getString(R.string.app_name);
            Intent intent = new Intent(getApplicationContext(), EA.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            boolean isNightMode = ThemeUtils.isNightMode(this);
            RemoteViews views = new RemoteViews(getPackageName(), isNightMode? R.layout.notify_view_dark : R.layout.notify_view);
            views.setTextViewText(R.id.track_title_tv, title);

            // One base intent aims at MediaButtonReceiver; the distinct request codes 1 to 4 keep
            // the four PendingIntents separate, since intents differing only in extras would
            // otherwise match and FLAG_UPDATE_CURRENT would overwrite one key event with another.
            Intent notificationIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            notificationIntent.setComponent(new ComponentName(this, MediaButtonReceiver.class));

            PendingIntent prevTrackPI = PendingIntent.getBroadcast(this, 1,
                    notificationIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS)), PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.prev_btn, prevTrackPI);

            // The clone carries the previous KEY_EVENT extra, which putExtra replaces under the
            // same key.
            PendingIntent playPausePI = PendingIntent.getBroadcast(this, 2,
                    ((Intent)notificationIntent.clone()).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)), PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.play_pause_btn, playPausePI);
            // Shows the pause icon while playing and the play icon otherwise.
            if (instance != null)
                views.setImageViewResource(R.id.play_pause_btn, isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);

            PendingIntent nextTrackPI = PendingIntent.getBroadcast(this, 3,
                    ((Intent)notificationIntent.clone()).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)), PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.next_btn, nextTrackPI);

            PendingIntent stopTrackPI = PendingIntent.getBroadcast(this, 4,
                    ((Intent)notificationIntent.clone()).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP)), PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.stop_btn, stopTrackPI);

            final String NOTIFICATION_CHANNEL_ID = getPackageName();
            final String CHANNEL_NAME = getString(R.string.app_name);

            // Low importance posts the channel without sound; the id is the package name, so every
            // update reuses the same channel.
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            if (manager != null)
                manager.createNotificationChannel(chan);

            Notification notification = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(null)
                    .setSmallIcon(R.drawable.ic_hiplayer_mini)
                    .setLargeIcon((Bitmap)null)
                    .setCustomContentView(views)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(false)
                    .setColor(getColor(R.color.my_blue))
                    .build();
            // FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all
            // action.
            notification.flags |= Notification.FLAG_NO_CLEAR;

            if (manager != null) {
                notification.defaults = Notification.DEFAULT_ALL;
                manager.notify(31415, notification);
            }
        }

        if (listener == null)
            return;

        // mediaPlayer is dereferenced here without a null check; the playing state picks which
        // refresh task is posted for currentIndex.
        if (mediaPlayer.isPlaying()) {
            PlayerCallback callback = (PlayerCallback) listener;
            ViewGroup container = callback.activity.playlistView;
            if (container != null)
                container.post(new ItemRefreshTask(callback, currentIndex));
        } else {
            PlayerCallback callback = (PlayerCallback) listener;
            ViewGroup container = callback.activity.playlistView;
            if (container != null)
                container.post(new AdapterItemRefreshTask(callback, currentIndex));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; other components reach the service through its static members.
        return null;
    }

    @Override
    public void onCreate() {
        // Set first so the static helpers and the screen receiver can find this service.
        instance = this;

        super.onCreate();

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            mediaPlayer.setAudioAttributes(attrBuilder.build());
            // Position is saved before the notification update and before playNext, which would
            // otherwise overwrite the stored index with the next track's.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    savePosition();
                    updateNotification(false);
                    playNext();
                }
            });
            ControllerHost controllerHost = new ControllerHost();
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Focus is requested once at creation; later focus changes are routed to
                // AudioFocusHandler with a fresh ControllerHost.
                AudioFocusRequest.Builder focusRequestBuilder = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
                focusRequestBuilder.setOnAudioFocusChangeListener(new AudioFocusHandler(controllerHost));
                AudioFocusRequest focusRequest = focusRequestBuilder.build();
                audioManager.requestAudioFocus(focusRequest);
                // Hardware media keys go to the same MediaButtonReceiver that the notification
                // buttons target.
                audioManager.registerMediaButtonEventReceiver(new ComponentName(this, MediaButtonReceiver.class));
            }
        }

        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        final ScreenStateReceiver screenStateReceiver = new ScreenStateReceiver(this);
        // Screen on and off broadcasts are delivered only to receivers registered at runtime, so
        // this cannot be declared in the manifest.
        getApplicationContext().registerReceiver(screenStateReceiver, filter);
    }

    public static boolean isPlaying() {
        return instance != null && instance.mediaPlayer != null && instance.mediaPlayer.isPlaying();
    }

    public static void pause() {
        // Saving before pause records the point where playback stopped; the call does nothing
        // unless something is playing.
        if (instance != null && instance.mediaPlayer!= null && instance.mediaPlayer.isPlaying()) {
            instance.savePosition();
            instance.mediaPlayer.pause();
            instance.updateNotification(false);
        }
    }

    public static void play(boolean showTimer) {
        // Does nothing if already playing; the sleep timer starts only when showTimer is set and
        // SleepTimer.selectedMinutes is positive.
        if (instance != null && instance.mediaPlayer!= null && !instance.mediaPlayer.isPlaying()) {
            instance.mediaPlayer.start();
            instance.updateNotification(false);
            if (showTimer && SleepTimer.selectedMinutes > 0)
                SleepTimer.start(instance.getApplicationContext(), SleepTimer.selectedMinutes);
            instance.savePosition();
        }
    }

    /**
     * Returns false when no playlist is loaded or no track is selected; otherwise toggles and
     * returns true, which it also returns when no service instance exists.
     */
    public static boolean togglePlayPause() {
        if (instance != null) {
            if (instance.playlist == null || instance.currentIndex < 0)
                return false;

            if (instance.mediaPlayer.isPlaying())
                pause();
            else
                play(true);
        }

        return true;
    }

    public static void stop() {
        if (instance != null) {
            if (instance.mediaPlayer != null) {
                // Position is saved before stop and reset, after which the player no longer holds
                // it.
                instance.savePosition();
                instance.mediaPlayer.stop();
                instance.mediaPlayer.reset();
                instance.updateNotification(true);
            }
            instance.currentUri = null;
            int index = instance.currentIndex;
            instance.currentIndex = -1;
            // Passing the old index twice refreshes just that row; for index 4 the call is
            // notifyTrackChanged(4, 4).
            instance.notifyTrackChanged(index, index);
        }
    }

    /**
     * Both values come straight from MediaPlayer and are in milliseconds.
     */
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
            return mediaPlayer.getCurrentPosition();
        }

    /**
     * While null, savePosition writes nothing.
     */
    public String saveKey = null;

    public final void startPlayback(Uri uri, boolean showTimer) {
        if (uri != null) {
            // A null uri is ignored; currentUri is set before loading, so it holds the new uri
            // even if loading fails.
            currentUri = uri;

            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            // reset returns the player to the idle state, which setDataSource requires.
            mediaPlayer.reset();

            try {
                mediaPlayer.setDataSource(getApplicationContext(), uri);
                // prepare is synchronous and blocks the calling thread until the source is ready.
                mediaPlayer.prepare();
                play(showTimer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void savePosition() {
        if (saveKey == null)
            return;
        // The index and position are stored under two keys formed by appending different suffixes
        // to saveKey; a negative index is not written.
        if (currentIndex >= 0)
            S.writeInt(saveKey + "31421", currentIndex);
        if (mediaPlayer.getCurrentPosition() >= 0)
            S.writeInt(saveKey + "31420", mediaPlayer.getCurrentPosition());
    }
}
