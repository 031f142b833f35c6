/*
 * Checks the playlist screen: start-up theme, reopening the saved folder and the battery tip;
 * which files are listed and in what order; restoring the saved track and position; tapping rows
 * and the floating play button; dragging the current row sideways to seek; and the header that
 * collapses under nested scrolling. Durations follow from file sizes, so a song of 3,200,000 bytes
 * plays 200 s (shown 03:20) and the other tracks 100 s (01:40).
 */
package me.pelmevex.hiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import host.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class PlaylistTest extends AppTestBase {

    @Test
    public void startAppliesSavedThemeReopensSavedFolderAndOffersBatteryTip() throws Exception {
        File music = music();
        // 2 is Dark, the third choice of the theme list that DialogTest checks.
        S.writeInt("31422", 2);
        S.writeString("31416", Start.treeUri(music).toString());
        Start.addMediaInfos(music);
        // Undoes the exemption freshProcess set, so the battery tip appears at launch.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations(RuntimeEnvironment.getApplication().getPackageName(), false);
        EA activity = Start.launch().get();
        assertFalse(lightTheme(activity));
        // The tip is already the latest dialog before the folder list has loaded.
        assertEquals(activity.getString(R.string.ignore_battery_optimize_tip), dialogText(android.R.id.message));

        Start.waitForList(activity);
        assertEquals("MUSIC", ((TextView) activity.findViewById(R.id.header_tv)).getText().toString());
        assertEquals(3, activity.playlistView.getAdapter().getItemCount());

        // Accepting the tip opens the system's battery optimization settings.
        clickButton(Dialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    @Config(qualifiers = "night")
    public void themeFollowsSystemUnlessChosenAndNoTipWhenExempt() {
        // In night mode with no saved theme the screen is dark, and with the exemption from
        // AppTestBase no dialog is shown at all.
        assertFalse(lightTheme(Start.launch().get()));
        assertNull(ShadowDialog.getLatestDialog());
        // A saved 1, Light, overrides the system's night mode.
        S.writeInt("31422", 1);
        assertTrue(lightTheme(Start.launch().get()));
    }

    @Test
    public void playlistListsMediaOverThousandBytesInCollationOrderAndRestoresSavedTrack() throws Exception {
        // Saved track index 1 and position 42,000 ms, under keys prefixed with the folder name
        // Music.
        S.writeInt("Music31421", 1);
        S.writeInt("Music31420", 42000);
        EA activity = launchWith(music());

        EA.PlaylistAdapter adapter = (EA.PlaylistAdapter) activity.playlistView.getAdapter();
        // Collation order ignores case, giving a, B, c where plain string order would put B first.
        assertEquals(3, adapter.getItemCount());
        assertEquals("a song", row(activity, 0, R.id.title_tv).getText().toString());
        assertEquals("B song", row(activity, 1, R.id.title_tv).getText().toString());
        assertEquals("c clip", row(activity, 2, R.id.title_tv).getText().toString());
        assertEquals("MUSIC", ((TextView) activity.findViewById(R.id.header_tv)).getText().toString());

        // The loading spinner is a popup holding a ProgressBar; once the list is loaded it must be
        // hidden.
        PopupWindow spinner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(spinner.getContentView() instanceof ProgressBar);
        assertFalse(spinner.isShowing());

        // Restored but paused: index 1 is B song, 100 s long, so its row shows 00:42 / 01:40.
        assertEquals(1, PlayService.instance.currentIndex);
        assertFalse(PlayService.isPlaying());
        assertEquals(42000, PlayService.instance.getCurrentPosition());
        assertEquals(time(42000, 100000), row(activity, 1, R.id.duration_tv).getText().toString());
    }

    @Test
    public void tappingRowsPlaysPausesAndTicksTime() throws Exception {
        EA activity = launchWith(music());
        View playButton = activity.findViewById(R.id.float_play_btn);

        row(activity, 0, R.id.title_tv).performClick();
        assertTrue(PlayService.isPlaying());
        assertEquals(0, PlayService.instance.currentIndex);
        // After a second of play the current row shows elapsed time against 03:20, and the play
        // button is turned.
        Start.idleFor(1000);
        String shown = row(activity, 0, R.id.duration_tv).getText().toString();
        assertTrue(shown, shown.matches("00:\\d\\d / 03:20"));
        assertNotEquals(0f, playButton.getRotation());
        // A further second must change the text, so the time keeps ticking.
        Start.idleFor(1000);
        assertNotEquals(shown, row(activity, 0, R.id.duration_tv).getText().toString());

        // Tapping the playing row pauses it; tapping again resumes.
        row(activity, 0, R.id.title_tv).performClick();
        assertFalse(PlayService.isPlaying());
        row(activity, 0, R.id.title_tv).performClick();
        assertTrue(PlayService.isPlaying());

        // Tapping another row switches to it: the old row's time is blanked and the new one counts
        // against 01:40.
        row(activity, 2, R.id.title_tv).performClick();
        Start.idle();
        assertEquals(2, PlayService.instance.currentIndex);
        assertEquals("", row(activity, 0, R.id.duration_tv).getText().toString());
        assertTrue(row(activity, 2, R.id.duration_tv).getText().toString().matches("00:\\d\\d / 01:40"));
    }

    @Test
    public void floatingPlayButtonTogglesPlaybackOfCurrentTrack() throws Exception {
        EA activity = launchWith(music());
        View playButton = activity.findViewById(R.id.float_play_btn);
        // A folder without a saved track starts at its first one.
        playButton.performClick();
        assertTrue(PlayService.isPlaying());
        assertEquals(0, PlayService.instance.currentIndex);

        // Tapping row 1 makes it current, so the button then pauses and resumes track 1, not the
        // first track.
        row(activity, 1, R.id.title_tv).performClick();
        playButton.performClick();
        assertFalse(PlayService.isPlaying());
        playButton.performClick();
        assertTrue(PlayService.isPlaying());
        assertEquals(1, PlayService.instance.currentIndex);
    }

    /**
     * Sends one touch event stamped now and recycles it, since MotionEvent.obtain takes events
     * from a shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void draggingCurrentRowSidewaysSeeks() throws Exception {
        EA activity = launchWith(music());
        // Two taps start and pause the first track; it is then moved to 50 s so a seek shows a
        // change.
        row(activity, 0, R.id.title_tv).performClick();
        row(activity, 0, R.id.title_tv).performClick();
        PlayService.instance.mediaPlayer.seekTo(50000);
        Start.idle();
        View list = activity.playlistView;
        // Touches go to the list at the vertical middle of its first row, the current one.
        View first = activity.playlistView.getChildAt(0);
        float width = first.getWidth();
        float y = first.getTop() + first.getHeight() / 2f;

        touch(list, MotionEvent.ACTION_DOWN, 10, y);
        // A quarter of the row's width adds a quarter of the 200 s duration: 50 s + 50 s = 100 s,
        // shown as 01:40 / 03:20 while dragging and applied on ACTION_UP.
        touch(list, MotionEvent.ACTION_MOVE, 10 + width / 8, y);
        touch(list, MotionEvent.ACTION_MOVE, 10 + width / 4, y);
        assertEquals(time(100000, 200000), row(activity, 0, R.id.duration_tv).getText().toString());
        touch(list, MotionEvent.ACTION_UP, 10 + width / 4, y);
        Start.idle();
        assertEquals(100000, PlayService.instance.getCurrentPosition());

        // Past the end clamps to the duration; a mostly vertical drag does not seek.
        touch(list, MotionEvent.ACTION_DOWN, 10, y);
        // From 100 s, two row widths ask for 100 s + 400 s = 500 s, which ends at the 200,000 ms
        // duration.
        touch(list, MotionEvent.ACTION_MOVE, 10 + width * 2, y);
        touch(list, MotionEvent.ACTION_UP, 10 + width * 2, y);
        Start.idle();
        assertEquals(200000, PlayService.instance.getCurrentPosition());
        PlayService.instance.mediaPlayer.seekTo(50000);
        Start.idle();
        touch(list, MotionEvent.ACTION_DOWN, 10, y);
        // The first move goes 40 px down and only 2 px across, so the later sideways move leaves
        // the position at 50 s.
        touch(list, MotionEvent.ACTION_MOVE, 12, y + 40);
        touch(list, MotionEvent.ACTION_MOVE, 10 + width / 4, y + 40);
        touch(list, MotionEvent.ACTION_UP, 10 + width / 4, y + 40);
        Start.idle();
        assertEquals(50000, PlayService.instance.getCurrentPosition());
    }

    @Test
    public void scrollingCollapsesHeaderShrinksTitleSlidesButtonsAndSnapsBack() throws Exception {
        EA activity = launchWith(music());
        CoordinatorLayout parent = (CoordinatorLayout) activity.playlistView.getParent();
        View header = activity.findViewById(R.id.header_layout);
        View title = activity.findViewById(R.id.header_tv);
        View buttons = activity.findViewById(R.id.float_layout);
        float collapsed = activity.getResources().getDimension(R.dimen.collapsed_header_height);
        View list = activity.playlistView;

        // The list's parent must accept a vertical nested touch scroll before pre-scrolls reach
        // it.
        assertTrue(parent.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));
        parent.onNestedScrollAccepted(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
        int[] consumed = new int[2];
        // A 30 px upward scroll is consumed in full: the header moves up 30 px and the buttons
        // begin sliding right.
        parent.onNestedPreScroll(list, 0, 30, consumed, ViewCompat.TYPE_TOUCH);
        assertEquals(30, consumed[1]);
        assertEquals(-30f, header.getTranslationY(), 0.01f);
        assertTrue(buttons.getTranslationX() > 0);
        // What remains before the header reaches its collapsed height; a 5000 px scroll consumes
        // only that much.
        float rest = header.getHeight() - 30 - collapsed;
        parent.onNestedPreScroll(list, 0, 5000, consumed, ViewCompat.TYPE_TOUCH);
        assertEquals((int) rest, consumed[1]);
        Start.idle();
        assertEquals(collapsed - header.getHeight(), header.getTranslationY(), 0.01f);
        // Fully collapsed, the title is at half scale and the buttons have slid out by two button
        // sizes plus one margin.
        assertEquals(0.5f, title.getScaleX(), 0.01f);
        float max = 2 * activity.getResources().getDimension(R.dimen.float_btn_size)
                + activity.getResources().getDimension(R.dimen.float_btn_margin);
        assertEquals(max, buttons.getTranslationX(), 0.01f);

        // Pulled past the collapsed height at the list's end, it snaps back when the scroll stops.
        parent.onNestedScroll(list, 0, 0, 0, 40, ViewCompat.TYPE_TOUCH, new int[2]);
        assertTrue(header.getTranslationY() < collapsed - header.getHeight());
        // Stopping the scroll animates the header back; 500 ms of idling lets that finish.
        parent.onStopNestedScroll(list, ViewCompat.TYPE_TOUCH);
        Start.idleFor(500);
        assertEquals(collapsed - header.getHeight(), header.getTranslationY(), 0.01f);

        // Loading another folder brings the buttons back to their place.
        Start.addFolder(activity, folder("Other", "d.mp3:1600000"));
        Start.idleFor(500);
        assertEquals(0f, buttons.getTranslationX(), 0.01f);
    }
}
