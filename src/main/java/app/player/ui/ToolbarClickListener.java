/*
 * Handles clicks on the floating toolbar buttons by view id. Play toggles playback, sleep opens a
 * SleepTimerAction list and settings opens a FileActionMenu of saved folders. The sleep list shows
 * cancel options, with the end time in the title, while a timer is running, and time choices
 * otherwise. The folder list comes from the string set under key 31419, named by file name,
 * collator-sorted and headed by an Add entry. Picking a folder stores its URI under key 31416 and
 * loads its playlist.
 */
package app.player.ui;

import android.net.Uri;
import android.view.View;

import app.player.control.FileActionMenu;
import app.player.control.ItemSource;
import app.player.control.SleepTimer;
import app.player.control.SleepTimerAction;
import app.player.control.StringCollatorComparator;
import app.theme.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import me.pelmevex.hiplayer.EA;
import me.pelmevex.hiplayer.PlayService;
import me.pelmevex.hiplayer.R;
import me.pelmevex.hiplayer.S;

public class ToolbarClickListener implements View.OnClickListener {
    public final EA activity;

    public ToolbarClickListener(EA playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.float_play_btn) {
            PlayService.togglePlayPause();
        } else if (id == R.id.float_sleep_btn) {
            // A positive end time means a timer is running; its end is then formatted as HH:mm:ss
            // in the default locale after the tip text.
            boolean timerActive = SleepTimer.endTimeMillis > 0;
            SleepTimerAction timerDialog = new SleepTimerAction(activity);
            timerDialog.showList(activity,
                    !timerActive
                            ? activity.getString(R.string.sleep_time)
                            : activity.getString(R.string.auto_stop_tip) + new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(SleepTimer.endTimeMillis)),

                    Arrays.asList( timerActive ? SleepTimer.CANCEL_OPTIONS : SleepTimer.TIME_OPTIONS ) );
        } else if (id == R.id.float_settings_btn) {
            ItemSource itemSource = new ItemSource() {
                @Override
                public void load(String key) {
                    // A chosen folder becomes the current one and is listed again, as a picked one is.
                    S.writeString("31416", key);
                    activity.loadPlaylist(Uri.parse(key), true);
                }
            };

            Set<String> stringSet = S.readStringSet("31419");
            // Maps each display name to its stored URI string; two URIs with the same file name
            // collapse into whichever is iterated last.
            HashMap<String, String> map = new HashMap<>();

            if ( stringSet != null && stringSet.size() > 0 ) {
                for( String str : stringSet ){
                    String fileName = ThemeUtils.getFileName(str);
                    // Entries whose file name cannot be derived are left out of the list.
                    if ( fileName != null )
                        map.put(fileName, str);
                }
            }

            List<String> keyList = new ArrayList<>(map.keySet());
            keyList.sort(new StringCollatorComparator());
            // Inserted after sorting so that Add stays at index 0 and folder names start at index
            // 1.
            keyList.add(0, activity.getString(R.string.add));

            FileActionMenu folderAction =
                    new FileActionMenu(activity, 80, itemSource, stringSet, map);

            folderAction.showList(activity, activity.getString(R.string.folder_man), keyList);
        }
    }
}
