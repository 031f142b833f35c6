/*
 * Opens the About dialog on click, with the app name as title, the installed version as message, a
 * privacy policy button and a theme button. The dialog is an anonymous ScaleDialogAction whose
 * onPositive opens the privacy link with an ACTION_VIEW intent. Its onNegative opens a
 * ListDialogHelper listing the theme names. Choosing a theme stores its index in S under key
 * 31422, then recreates the activity half a second later.
 */
package app.player.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import app.dialog.AlertDialogHelper;
import app.dialog.ListDialogHelper;
import app.player.control.ScaleDialogAction;

import java.util.Arrays;

import me.pelmevex.hiplayer.EA;
import me.pelmevex.hiplayer.R;
import me.pelmevex.hiplayer.S;

public class AboutClickListener implements View.OnClickListener {
    public final EA activity;

    public AboutClickListener(EA playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public void onClick(View view) {
        String title = activity.getString(R.string.app_name);
        AlertDialogHelper dialogHelper = new ScaleDialogAction() {
            @Override
            public void onPositive() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The privacy string resource is parsed as the URI to view.
                intent.setData(Uri.parse(activity.getString(R.string.privacy)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

            @Override
            public void onNegative() {
                String[] array = activity.getResources().getStringArray(R.array.theme_array);
                ListDialogHelper listDialogHelper = new ListDialogHelper() {
                    @Override
                    public void onItemSelected(String value, int itemSelectedIdx) {
                        S.writeInt("31422", itemSelectedIdx);
                        // Posting on the decor view runs recreate on the UI thread 500 ms later,
                        // after this click handler has returned and the list dialog has been
                        // dismissed.
                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.recreate();
                            }
                        }, 500);
                    }
                };
                listDialogHelper.showList(activity, activity.getString(R.string.theme),
                        Arrays.asList(array));
            }
        };
        Context applicationContext = activity.getApplicationContext();
        String packageName = activity.getPackageName();
        PackageInfo info;
        try {
            // Only versionName is read from the result. When the lookup fails, info is null and
            // the message is empty.
            info = applicationContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            info = null;
        }
        // The version label is joined to versionName with no separator added in code.
        String message = (info == null) ? "" : (activity.getString(R.string.version) + info.versionName);
        // The theme button sits in the negative slot, so a tap dismisses the About dialog before
        // the theme list opens; no neutral button is passed.
        dialogHelper.showDialog(activity, title, message,
                activity.getString(R.string.privacy_policy), null,
                activity.getString(R.string.theme));
    }
}
