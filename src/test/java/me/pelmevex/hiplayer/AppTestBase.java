package me.pelmevex.hiplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.PowerManager;
import android.widget.TextView;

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
            String[] parts = file.split(":");
            try (RandomAccessFile f = new RandomAccessFile(new File(folder, parts[0]), "rw")) {
                f.setLength(Long.parseLong(parts[1]));
            }
        }
        return folder;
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
}
