package me.pelmevex.hiplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.PowerManager;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ListDialogHelper;

import host.Start;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

/** Shared set-up: a fresh process, no battery tip, and folders of (sparse) files made on demand. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void freshProcess() {
        Start.boot();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations(RuntimeEnvironment.getApplication().getPackageName(), true);
    }

    /** A folder of files: "name:size" each; a track of 1,600,000 bytes lasts 100 s. */
    public File folder(String name, String... files) throws IOException {
        File folder = temp.newFolder(name);
        for (String file : files) {
            addFile(folder, file);
        }
        return folder;
    }

    public static void addFile(File folder, String file) throws IOException {
        String[] parts = file.split(":");
        try (RandomAccessFile f = new RandomAccessFile(new File(folder, parts[0]), "rw")) {
            f.setLength(Long.parseLong(parts[1]));
        }
    }

    public static boolean lightTheme(EA activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    /** Three tracks (a song 200 s, B song 100 s, c clip 100 s), a text file and a tiny one. */
    public File music() throws IOException {
        return folder("Music", "B song.mp3:1600000", "a song.mp3:3200000", "c clip.mp4:1600000",
                "notes.txt:5000", "tiny.mp3:500");
    }

    public EA launchWith(File folder) {
        EA activity = Start.launch().get();
        Start.addFolder(activity, folder);
        return activity;
    }

    public static TextView row(EA activity, int position, int id) {
        return activity.playlistView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    public static String time(int position, int duration) {
        return app.theme.ThemeUtils.formatTime(position) + " / " + app.theme.ThemeUtils.formatTime(duration);
    }

    public static Dialog latestDialog() {
        Start.idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The rows of the latest list dialog. */
    public static List<String> listItems() {
        RecyclerView list = Start.find(latestDialog().getWindow().getDecorView(), RecyclerView.class);
        return ((ListDialogHelper.ItemAdapter) list.getAdapter()).items;
    }

    /** The text of a view of the latest dialog, such as its title or message. */
    public static String dialogText(int id) {
        return ((TextView) latestDialog().findViewById(id)).getText().toString();
    }

    public static void clickButton(int which) {
        ((AlertDialog) latestDialog()).getButton(which).performClick();
        Start.idle();
    }
}
