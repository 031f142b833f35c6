/*
 * Drives the app's dialogs: the settings button's folder list with its Add, open, remove and
 * manage choices, the sleep timer's minute list with free entry and its alarm, the about box with
 * its policy link and theme list, and the tips shown when a saved folder has changed or cannot be
 * read. Each test launches the screen, taps a view, reads the latest dialog through the helpers of
 * AppTestBase, picks a row or button, and then checks started intents, scheduled alarms, toasts,
 * values read back from S and the playlist's item count.
 */
package me.pelmevex.hiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.EditText;
import android.widget.TextView;

import app.player.control.SleepTimer;
import app.theme.ThemeUtils;

import host.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class DialogTest extends AppTestBase {

    /**
     * Shadow of the application's alarm manager; the sleep timer is checked through the alarm it
     * schedules and cancels.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
    }

    /**
     * Waits for a showing dialog with exactly this message, so the test neither reads an earlier
     * dialog nor one that is not shown yet.
     */
    private static void waitForDialog(String message) {
        Start.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && message.equals(dialogText(android.R.id.message)));
    }

    @Test
    public void addOpensPickerAndKeepsSavesAndLoadsThePickedFolder() throws Exception {
        EA activity = Start.launch().get();
        File music = music();
        Start.addMediaInfos(music);
        activity.findViewById(R.id.float_settings_btn).performClick();
        // A fresh process knows no folders, so the settings list holds only Add.
        assertEquals(Collections.singletonList("Add"), listItems());
        Start.chooseInList(0);
        // peek leaves the request queued; only its action and request code are checked.
        ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        assertEquals(80, request.requestCode);

        // After the pick, the uri is persisted as a permission, saved under one key as the folder
        // to open and in the set of known folders under another, and the playlist holds three
        // rows, since notes.txt and the 500-byte tiny.mp3 are left out.
        Start.answerPicker(activity, music);
        Start.waitForList(activity);
        String uri = Start.treeUri(music).toString();
        assertEquals(uri, activity.getContentResolver().getPersistedUriPermissions().get(0).getUri().toString());
        assertEquals(uri, S.readString("31416"));
        assertEquals(Collections.singleton(uri), S.readStringSet("31419"));
        assertEquals(3, activity.playlistView.getAdapter().getItemCount());
    }

    @Test
    public void sleepTimerStartsShowsEndTimeCancelsAndPausesWhenItFires() throws Exception {
        EA activity = launchWith(music());
        activity.findViewById(R.id.float_play_btn).performClick();
        activity.findViewById(R.id.float_sleep_btn).performClick();
        assertEquals(Arrays.asList("10", "20", "30", "60", "Other"), listItems());
        // The top byte of the row's text color is its alpha, so 0xFF means fully opaque text.
        assertEquals(0xFF, Start.find(Start.listRow(0), TextView.class).getCurrentTextColor() >>> 24);
        // Row 2 is 30 minutes: the alarm must fall within 5 s of now plus 1,800,000 ms.
        Start.chooseInList(2);
        assertEquals("Playback stops in 30 minutes", ShadowToast.getTextOfLatestToast());
        assertEquals(System.currentTimeMillis() + 30 * 60000, alarms().getNextScheduledAlarm().triggerAtTime, 5000);

        // While a timer runs, the same button shows its end time as HH:mm:ss in the title and
        // offers only Cancel.
        activity.findViewById(R.id.float_sleep_btn).performClick();
        assertEquals(activity.getString(R.string.auto_stop_tip)
                        + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(SleepTimer.endTimeMillis)),
                dialogText(androidx.appcompat.R.id.alertTitle));
        assertEquals(Collections.singletonList("Cancel"), listItems());
        // Cancel sets endTimeMillis back to 0 and leaves no alarm scheduled.
        Start.chooseInList(0);
        assertEquals(0, SleepTimer.endTimeMillis);
        assertNull(alarms().getNextScheduledAlarm());

        // Other asks for the minutes; text that is not a number starts nothing.
        activity.findViewById(R.id.float_sleep_btn).performClick();
        Start.chooseInList(4);
        EditText minutes = Start.find(latestDialog().getWindow().getDecorView(), EditText.class);
        assertEquals(0xFF, minutes.getCurrentTextColor() >>> 24);
        // "soon" does not parse as minutes, so OK starts nothing; a second try with 15 does start
        // a timer.
        minutes.setText("soon");
        clickButton(Dialog.BUTTON_POSITIVE);
        assertNull(alarms().getNextScheduledAlarm());
        activity.findViewById(R.id.float_sleep_btn).performClick();
        Start.chooseInList(4);
        Start.find(latestDialog().getWindow().getDecorView(), EditText.class).setText("15");
        clickButton(Dialog.BUTTON_POSITIVE);
        assertEquals("Playback stops in 15 minutes", ShadowToast.getTextOfLatestToast());

        // Sending the alarm's pending intent by hand runs what the app does when the alarm goes
        // off, which pauses playback.
        assertTrue(PlayService.isPlaying());
        alarms().getNextScheduledAlarm().operation.send();
        Start.idle();
        assertFalse(PlayService.isPlaying());
    }

    @Test
    public void foldersListByNameLoadOneAndLongPressRemovesOrManages() throws Exception {
        File rock = folder("Rock", "r.mp3:1600000");
        File jazz = folder("Jazz", "j.mp3:1600000");
        Start.addMediaInfos(rock);
        // Two folders are known but only Rock gets media infos; Jazz gets a saved int 3 under a
        // key prefixed with its name.
        S.writeStringSet("31419", new HashSet<>(Arrays.asList(
                Start.treeUri(rock).toString(), Start.treeUri(jazz).toString())));
        S.writeInt("Jazz31421", 3);
        EA activity = Start.launch().get();

        activity.findViewById(R.id.float_settings_btn).performClick();
        // Folder rows follow Add sorted by name, so Jazz comes before Rock whatever the set's own
        // order.
        assertEquals(Arrays.asList("Add", "Jazz", "Rock"), listItems());
        // Row 2 is Rock: choosing it loads it, shows its name upper-cased in the header and saves
        // its uri as the folder to open.
        Start.chooseInList(2);
        Start.waitForList(activity);
        assertEquals("ROCK", ((android.widget.TextView) activity.findViewById(R.id.header_tv)).getText().toString());
        assertEquals(Start.treeUri(rock).toString(), S.readString("31416"));

        activity.findViewById(R.id.float_settings_btn).performClick();
        // A long press on row 1, Jazz, is handled (returns true) and offers Remove and Manage.
        assertTrue(Start.listRow(1).performLongClick());
        assertEquals(Arrays.asList("Remove", "Manage"), listItems());
        Start.chooseInList(1);
        // Manage views the folder's document uri, derived from its tree uri, typed as a directory.
        Intent manage = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, manage.getAction());
        assertEquals(ThemeUtils.treeUriToDocumentUri(Start.treeUri(jazz)), manage.getData());
        assertEquals("vnd.android.document/directory", manage.getType());

        activity.findViewById(R.id.float_settings_btn).performClick();
        Start.listRow(1).performLongClick();
        // Remove drops Jazz's uri from the saved set and clears its name-prefixed int, read back
        // as 0.
        Start.chooseInList(0);
        assertEquals(Collections.singleton(Start.treeUri(rock).toString()), S.readStringSet("31419"));
        assertEquals(0, S.readInt("Jazz31421"));
    }

    @Test
    public void aboutShowsVersionOpensPolicyAndThemeChoiceRecreatesScreen() {
        ActivityController<EA> controller = Start.launch();
        EA activity = controller.get();
        activity.findViewById(R.id.header_layout).performClick();
        assertEquals(activity.getString(R.string.app_name), dialogText(androidx.appcompat.R.id.alertTitle));
        assertEquals("Version 1.0", dialogText(android.R.id.message));
        // The positive button opens the privacy address from the app's strings.
        clickButton(Dialog.BUTTON_POSITIVE);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.privacy)), policy.getData());

        activity.findViewById(R.id.header_layout).performClick();
        // The negative button leads to the theme list.
        clickButton(Dialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Follow system", "Light", "Dark"), listItems());
        // Dark is row 2 and is saved as 2; the screen is recreated after a delay, so 500 ms of
        // idling is needed before the controller holds a new, dark activity.
        Start.chooseInList(2);
        assertEquals(2, S.readInt("31422"));
        Start.idleFor(500);
        assertNotSame(activity, controller.get());
        assertFalse(lightTheme(controller.get()));
    }

    @Test
    public void reopenedFolderWithChangedFileCountOffersRefresh() throws Exception {
        File music = music();
        launchWith(music);
        // The first launch saved the folder with three tracks; a fourth file over 1000 bytes makes
        // the reopened folder's count differ.
        addFile(music, "d new.mp3:1600000");
        EA reopened = Start.launch().get();
        waitForDialog(reopened.getString(R.string.refresh_playlist_tip));
        // Until the tip is answered the old list of three stays shown.
        assertEquals(3, reopened.playlistView.getAdapter().getItemCount());
        // Accepting reloads the folder; the test waits until the adapter shows four rows.
        clickButton(Dialog.BUTTON_POSITIVE);
        Start.waitFor(() -> reopened.playlistView.getAdapter() != null
                && reopened.playlistView.getAdapter().getItemCount() == 4);
    }

    @Test
    public void unreadableFolderShowsAccessTipThatOpensPickerThere() {
        // A tree uri of a folder that was never made, so reading it fails when the app opens it at
        // launch.
        Uri gone = Start.treeUri(new File(temp.getRoot(), "Gone"));
        S.writeString("31416", gone.toString());
        EA activity = Start.launch().get();
        waitForDialog(activity.getString(R.string.can_not_access_folder));
        clickButton(Dialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        assertEquals(80, request.requestCode);
        // The picker starts at the folder that failed, given as its document uri in
        // EXTRA_INITIAL_URI.
        assertEquals(ThemeUtils.treeUriToDocumentUri(gone),
                request.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
    }
}
