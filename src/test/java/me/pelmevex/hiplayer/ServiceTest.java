/*
 * Checks the playback service from outside: media-button broadcasts, the notification and its
 * buttons, moving on when a track ends, audio focus, screen and Bluetooth broadcasts, and the stop
 * key that ends the service and then asks to exit the process. Each helper sends its broadcast and
 * then idles the main looper, so the app's reaction is done before the next assert.
 */
package me.pelmevex.hiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.player.control.SleepTimer;

import host.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ServiceTest extends AppTestBase {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * An explicit broadcast to MediaButtonReceiver carrying a key-up event for the given code.
     */
    private static void key(int code) {
        context().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setComponent(new ComponentName(context(), MediaButtonReceiver.class))
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, code)));
        Start.idle();
    }

    private static void broadcast(String action) {
        context().sendBroadcast(new Intent(action));
        Start.idle();
    }

    private static Notification notification() {
        // The app's notification as the shadow holds it under id 31415, or null once cancelled.
        return shadowOf(context().getSystemService(NotificationManager.class)).getNotification(31415);
    }

    @Test
    public void mediaKeysToggleMoveWithinListAndPauseCancelsTimer() throws Exception {
        launchWith(music());
        // PLAY_PAUSE and HEADSETHOOK toggle, and PLAY resumes from pause.
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(PlayService.isPlaying());
        key(KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(PlayService.isPlaying());
        key(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(PlayService.isPlaying());

        // Previous on index 0 stays at 0, and next on the last track stays put, so three nexts
        // from 0 give 1, 2, 2.
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(0, PlayService.instance.currentIndex);
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        key(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(2, PlayService.instance.currentIndex);
        key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(1, PlayService.instance.currentIndex);
        assertTrue(PlayService.isPlaying());

        // A pause key must also cancel a running timer: endTimeMillis back to 0 and no alarm.
        SleepTimer.start(context(), 10);
        key(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(PlayService.isPlaying());
        assertEquals(0, SleepTimer.endTimeMillis);
        assertNull(shadowOf(context().getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    @Test
    public void stopKeyEndsPlaybackNotificationServiceAndProcess() throws Exception {
        launchWith(music());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        PlayService service = PlayService.instance;
        // checkExit counts the exit request and throws, so the JVM running the tests survives;
        // checkPermission is emptied so no other check is refused.
        CountDownLatch exitAsked = new CountDownLatch(1);
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitAsked.countDown();
                throw new SecurityException("the test keeps its JVM");
            }
        });
        try {
            key(KeyEvent.KEYCODE_MEDIA_STOP);
            assertFalse(service.mediaPlayer.isPlaying());
            assertNull(PlayService.instance);
            assertTrue(shadowOf(service).isStoppedBySelf());
            assertNull(notification());
            // No exit within the first 500 ms but one within the next 5 s, so the exit comes after
            // a delay.
            assertFalse(exitAsked.await(500, TimeUnit.MILLISECONDS));
            assertTrue(exitAsked.await(5, TimeUnit.SECONDS));
        } finally {
            // The previous manager is put back even when an assert fails.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void notificationShowsTrackAndItsButtonsSendKeys() throws Exception {
        EA activity = launchWith(music());
        // Playing B song fills the title extra and the custom layout; applying the RemoteViews to
        // a FrameLayout lets the test read and click their views.
        row(activity, 1, R.id.title_tv).performClick();
        Notification notification = notification();
        assertEquals("B song", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(R.layout.notify_view, notification.contentView.getLayoutId());
        View shown = notification.contentView.apply(context(), new FrameLayout(context()));
        assertEquals("B song", ((TextView) shown.findViewById(R.id.track_title_tv)).getText().toString());
        assertEquals(R.drawable.ic_pause,
                shadowOf(((ImageView) shown.findViewById(R.id.play_pause_btn)).getDrawable()).getCreatedFromResId());

        // Pausing swaps the button to ic_play; the notification is rebuilt, so it is applied again
        // before reading.
        shown.findViewById(R.id.play_pause_btn).performClick();
        Start.idle();
        assertFalse(PlayService.isPlaying());
        shown = notification().contentView.apply(context(), new FrameLayout(context()));
        assertEquals(R.drawable.ic_play,
                shadowOf(((ImageView) shown.findViewById(R.id.play_pause_btn)).getDrawable()).getCreatedFromResId());
        shown.findViewById(R.id.next_btn).performClick();
        Start.idle();
        assertEquals(2, PlayService.instance.currentIndex);
        // Next from 1 went to 2; previous now returns to 1.
        notification().contentView.apply(context(), new FrameLayout(context())).findViewById(R.id.prev_btn).performClick();
        Start.idle();
        assertEquals(1, PlayService.instance.currentIndex);

        // With night qualifiers the rebuilt notification uses the dark layout.
        RuntimeEnvironment.setQualifiers("+night");
        PlayService.pause();
        assertEquals(R.layout.notify_view_dark, notification().contentView.getLayoutId());
        // With no playlist the title falls back to the app name.
        PlayService.instance.playlist = null;
        PlayService.instance.updateNotification(false);
        assertEquals(activity.getString(R.string.app_name),
                notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void finishedTrackSavesPositionAndNextStartsUntilTheLast() throws Exception {
        // B song (100 s) plays; 100.1 s later it has ended and index 2 plays; after another 100.1
        // s the last track ends, playback stops at 2, and 2 with position 100,000 ms is saved.
        EA activity = launchWith(music());
        row(activity, 1, R.id.title_tv).performClick();
        Start.idleFor(100100);
        assertEquals(2, PlayService.instance.currentIndex);
        assertTrue(PlayService.isPlaying());
        Start.idleFor(100100);
        assertFalse(PlayService.isPlaying());
        assertEquals(2, PlayService.instance.currentIndex);
        assertEquals(2, S.readInt("Music31421"));
        assertEquals(100000, S.readInt("Music31420"));
    }

    @Test
    public void audioFocusLossPausesAndOnlyTransientLossResumes() throws Exception {
        launchWith(music());
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(context().getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // A transient loss pauses and a later gain resumes; a permanent loss pauses and a gain
        // does not resume.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(PlayService.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(PlayService.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(PlayService.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(PlayService.isPlaying());
    }

    @Test
    public void screenOffRightAfterOnToggles() throws Exception {
        launchWith(music());
        // Playback starts stopped; each on-then-off pair toggles it, so the first pair plays and
        // the second pauses.
        broadcast(Intent.ACTION_SCREEN_ON);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertTrue(PlayService.isPlaying());
        broadcast(Intent.ACTION_SCREEN_ON);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertFalse(PlayService.isPlaying());
    }

    @Test
    public void bluetoothDisconnectPauses() throws Exception {
        launchWith(music());
        key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // A connect leaves playback going; only the disconnect pauses.
        broadcast(BluetoothDevice.ACTION_ACL_CONNECTED);
        assertTrue(PlayService.isPlaying());
        broadcast(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        assertFalse(PlayService.isPlaying());
    }
}
