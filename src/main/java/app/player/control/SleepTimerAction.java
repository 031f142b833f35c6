/*
 * Handles a choice from the sleep timer menu. Every choice first cancels the current timer; the
 * cancel label stops there, rows 0 to 3 start a timer for the minutes in their label, and any
 * later row opens a prompt for a custom number. The prompt is an EditText inside a LinearLayout,
 * shown by an InputHelper with the scale animation. Its OK button hands the helper and layout to
 * SleepTimerInputListener, and DialogPresentTask runs on the UI thread to present the built
 * dialog.
 */
package app.player.control;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.dialog.AbstractDialogHelper;
import app.dialog.DialogPresentTask;
import app.dialog.SleepTimerInputListener;
import app.theme.ThemeUtils;
import me.pelmevex.hiplayer.R;

public class SleepTimerAction extends ScaleDialogListAction {
    public final Activity activity;

    /**
     * The helper of the minutes prompt; SleepTimerInputListener reaches the activity through outer.
     */
    public class InputHelper extends AbstractDialogHelper {
        public final SleepTimerAction outer = SleepTimerAction.this;
    }

    public SleepTimerAction(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(String title, int which) {
        // Starting from no timer means a new duration replaces a running one, and the cancel label
        // needs no further work.
        SleepTimer.cancel(activity.getApplicationContext());
        SleepTimer.selectedMinutes = 0;

        if (!SleepTimer.CANCEL_OPTIONS[0].equals(title)) {
            // Rows 0 to 3 carry numeric labels, so parseInt succeeds; row 2, "30", schedules 30
            // minutes. With CANCEL_OPTIONS as the list, its only row matches the cancel check
            // above and never reaches here.
            if (which < 4)
                SleepTimer.start(activity.getApplicationContext(), Integer.parseInt(title));
            else {
                // The anonymous InputHelper overrides show with the same scale animation and
                // cancelable setup as the other dialog actions.
                final AbstractDialogHelper helper = new InputHelper() {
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
                input.setTextColor(ThemeUtils.resolveColorForeground(activity, 0));
                input.setHint(null);
                // The number class brings up a digit keyboard.
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                final int margin = ThemeUtils.dpToPx(activity, 12);
                layout.addView(input);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Sides get twice the vertical margin: 24 dp left and right, 12 dp top and bottom.
                final int sideMargin = margin * 2;
                params.setMargins(sideMargin, margin, sideMargin, margin);
                input.setLayoutParams(params);
                final AlertDialog.Builder builder = helper.createBuilder(activity);
                builder.setTitle(dialogTitle);
                builder.setView(layout);
                final String okText = activity.getString(android.R.string.ok);
                // The listener receives the helper and the layout that holds the input field.
                final SleepTimerInputListener okListener = new SleepTimerInputListener(helper, layout);
                builder.setPositiveButton(okText, okListener);
                // Building and showing the dialog are posted to the UI thread.
                activity.runOnUiThread(new DialogPresentTask(helper, builder));
            }
        }
    }
}
