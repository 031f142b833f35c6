package app.player.control;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertController;

import app.dialog.AbstractDialogHelper;
import app.dialog.DialogPresentTask;
import app.dialog.InputClickListener;
import app.theme.ThemeUtils;
import me.pelmevex.hiplayer.R;

public class SleepTimerAction extends ScaleDialogListAction {
    public final Activity activity;

    public SleepTimerAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String title, int which) {
        // Every selection first drops any pending alarm, so picking Cancel just stops here.
        SleepTimer.cancel(activity.getApplicationContext());
        SleepTimer.selectedMinutes = 0;

        if (!SleepTimer.CANCEL_OPTIONS[0].equals(title)) {
            // Indices 0 to 3 are the numeric TIME_OPTIONS, so "30" starts a 30-minute timer; a
            // non-numeric title here throws NumberFormatException.
            if (which < 4)
                SleepTimer.start(activity.getApplicationContext(), Integer.parseInt(title));
            else {
                // Index 4 opens a minutes prompt in its own dialog with the same scale animation.
                final AbstractDialogHelper helper = new AbstractDialogHelper() {
                  @Override
                  public void show(Dialog dialog) {
                    dialog.getWindow().setWindowAnimations(R.style.scale_anim);
                    this.dialog = dialog;
                    dialog.setCancelable(true);
                    dialog.show();
                  }
                };
                // Ask for a custom number of minutes
                final String dialogTitle = activity.getString(R.string.sleep_time);
                final LinearLayout layout = new LinearLayout(activity);
                final EditText input = new EditText(activity);
                input.setTextColor(ThemeUtils.getThemeColor(activity, 0));
                input.setHint(null);
                // TYPE_CLASS_NUMBER limits the keyboard to digits.
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                final int margin = ThemeUtils.dpToPx(activity, 12);
                layout.addView(input);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // With a 12dp margin, the field gets 24dp on each side and 12dp above and below.
                final int sideMargin = margin * 2;
                params.setMargins(sideMargin, margin, sideMargin, margin);
                input.setLayoutParams(params);
                final b.b.c.d_2.a_2 builder = helper.createBuilder(activity);
                final AlertController.b_2 alertParams = builder.a;
                alertParams.d = dialogTitle;
                alertParams.p = layout;
                final String okText = activity.getString(android.R.string.ok);
                final InputClickListener okListener = new InputClickListener(helper, layout);
                final AlertController.b_2 buttonParams = builder.a;
                buttonParams.g = okText;
                buttonParams.h = okListener;
                // Shown through runOnUiThread, which runs the task immediately if already on the
                // UI thread.
                activity.runOnUiThread(new DialogPresentTask(helper, builder));
            }
        }
    }
}
