/*
 * List dialog for saved folders. Tapping the first row opens the system folder picker, and tapping
 * any other row loads that folder through itemSource. Long-pressing a row after the first opens a
 * second list offering Remove and Manage. pathNames maps each displayed path to its key, a tree
 * URI string used for loading, removal and viewing, while selectedPaths holds the keys that are
 * written back through S.
 */
package app.player.control;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.theme.ThemeUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

import me.pelmevex.hiplayer.S;
import me.pelmevex.hiplayer.R;

public class FileActionMenu extends ScaleDialogListAction {
    public final Activity activity;
    public final int requestCode;
    public final HashMap<String, String> pathNames;
    public final Set<String> selectedPaths;
    public final ItemSource itemSource;

    public FileActionMenu(Activity activity, int requestCode, ItemSource itemSource, Set<String> selectedPaths, HashMap<String, String> pathNames) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.itemSource = itemSource;
        this.selectedPaths = selectedPaths;
        this.pathNames = pathNames;
    }

    @Override
    public void onItemSelected(String path, int position) {
        // Row 0 is the add-folder entry; the picked tree arrives in the activity's result handler
        // under requestCode.
        if (position == 0) {
            activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), requestCode);
        }
        else {
            // Both itemSource and selectedPaths must be set; the path is turned into its key
            // through pathNames, and a path absent from the map yields null.
            if (itemSource != null && selectedPaths != null) {
                final String key = pathNames.get(path);
                itemSource.load(key);
            }
        }
    }

    @Override
    public boolean onItemLongSelected(String path, int position) {
        // Returns false for row 0 or when no selection set exists, leaving the press unhandled for
        // the caller.
        if (selectedPaths != null && position > 0) {
            final String key = pathNames.get(path);

            // The nested list captures key and path from here, so both of its choices act on the
            // row that was long-pressed.
            new ScaleDialogListAction() {
                @Override
                public void onItemSelected(String str, int position) {
                    if (position == 0) {
                        // Remove takes the key out of the set, writes the whole set back under its
                        // preference key, and zeroes two integer values stored under the path plus
                        // a suffix.
                        selectedPaths.remove(key);
                        S.writeStringSet("31419", selectedPaths);
                        S.writeInt(path + "31421", 0);
                        S.writeInt(path + "31420", 0);
                    }
                    else if (position == 1) {
                        // Open the folder in the system document browser
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setDataAndType(ThemeUtils.treeUriToDocumentUri(Uri.parse(key)), "vnd.android.document/directory");
                        // Any exception from starting the directory viewer is caught and printed,
                        // so the menu keeps working.
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.showList(activity, path, Arrays.asList(activity.getString(R.string.remove), activity.getString(R.string.manage)));

            return true;
        }
        return false;
    }
}
