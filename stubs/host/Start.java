package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.player.control.SleepTimer;

import me.pelmevex.hiplayer.EA;
import me.pelmevex.hiplayer.PlayService;
import me.pelmevex.hiplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a start (what Android does around the app), run under Robolectric:
 * {@code mvn test -Dtest=Start -Dfolder=<a folder of audio files>}. It starts the app as Android
 * starts a launcher activity, adds the folder as a user does (the folders button, then Add),
 * answers the folder picker through the stand-in document provider, plays the first track and
 * prints what the screen shows. Its static helpers do the same host work for the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * A fresh process: no service or timer left from an earlier run, and the stand-in document
     * provider registered, as the storage provider is there on a device.
     */
    public static void boot() {
        PlayService.instance = null;
        EA.timeUpdater = null;
        SleepTimer.endTimeMillis = 0;
        SleepTimer.selectedMinutes = 0;
        Robolectric.setupContentProvider(FolderDocumentsProvider.class, FolderDocumentsProvider.AUTHORITY);
    }

    /** The tree uri that the picker hands back for a folder. */
    public static Uri treeUri(File folder) {
        return DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY, folder.getAbsolutePath());
    }

    /** Gives the media player each file's duration: its size at 128 kbit/s. */
    public static void addMediaInfos(File folder) {
        Context context = RuntimeEnvironment.getApplication();
        for (File file : folder.listFiles()) {
            Uri uri = DocumentsContract.buildDocumentUriUsingTree(treeUri(folder), file.getAbsolutePath());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri),
                    new ShadowMediaPlayer.MediaInfo((int) (file.length() / 16), 0));
        }
    }

    /** Starts EA as the launcher does, and creates PlayService when EA asks for it. */
    public static ActivityController<EA> launch() {
        ActivityController<EA> controller = Robolectric.buildActivity(EA.class).create();
        createAskedService();
        controller.start().postCreate(null).resume().visible();
        idleFor(500);
        return controller;
    }

    public static void createAskedService() {
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (asked != null && PlayService.class.getName().equals(asked.getComponent().getClassName())) {
            Robolectric.buildService(PlayService.class, asked).create().startCommand(0, 1);
        }
    }

    /** Answers the folder picker that the activity opened with the given folder. */
    public static void answerPicker(Activity activity, File folder) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent result = new Intent().setData(treeUri(folder))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** A row of the latest list dialog, laid out as the screen shows it. */
    public static View listRow(int position) {
        idle();
        RecyclerView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row of the latest list dialog. */
    public static void chooseInList(int position) {
        listRow(position).performClick();
        idle();
    }

    /** Adds a folder as a user does: the folders button, Add, then the picker. */
    public static void addFolder(EA activity, File folder) {
        addMediaInfos(folder);
        activity.findViewById(R.id.float_settings_btn).performClick();
        chooseInList(0);
        answerPicker(activity, folder);
        waitForList(activity);
    }

    /** Runs the main looper until the folder's list is attached. */
    public static void waitForList(EA activity) {
        waitFor(() -> activity.playlistView != null && activity.playlistView.getAdapter() != null
                && activity.playlistView.getChildCount() > 0);
    }

    /** Runs the main looper, letting the app's worker threads go on, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void start() {
        String folder = System.getProperty("folder");
        if (folder == null) {
            throw new IllegalArgumentException("give the folder: -Dfolder=<a folder of audio files>");
        }
        boot();
        EA activity = launch().get();
        addFolder(activity, new File(folder).getAbsoluteFile());
        RecyclerView list = activity.playlistView;
        list.getChildAt(0).findViewById(R.id.title_tv).performClick();
        idleFor(3000);

        System.out.println("Header: " + ((TextView) activity.findViewById(R.id.header_tv)).getText());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            CharSequence time = ((TextView) row.findViewById(R.id.duration_tv)).getText();
            System.out.println("Row " + (i + 1) + ": " + ((TextView) row.findViewById(R.id.title_tv)).getText()
                    + (time != null && time.length() > 0 ? "  [" + time + "]" : ""));
        }
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(31415);
        System.out.println("Notification: " + (notification == null ? "none"
                : notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }
}
