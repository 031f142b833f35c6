/*
 * Dialog button listener that reads the number typed into the dialog's text field and starts
 * SleepTimer with it, using the application context.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.player.control.SleepTimer;
import app.player.control.SleepTimerAction.InputHelper;

public class SleepTimerInputListener implements DialogInterface.OnClickListener {

    public final AbstractDialogHelper owner;

    public final View container;

    public SleepTimerInputListener(AbstractDialogHelper owner, View parent) {
        this.owner = owner;
        this.container = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Expects the container to be a LinearLayout whose first child is the input EditText.
        Editable text = ((EditText) ((LinearLayout) container).getChildAt(0)).getText();
        String str = text != null ? text.toString() : null;
        // The owner must be a SleepTimerAction.InputHelper; its outer action supplies the
        // activity.
        InputHelper inputHelper = (InputHelper) owner;
        try {
            // Empty, non-numeric or null text makes parseInt throw NumberFormatException, which is
            // caught below, so no timer starts.
            int intValue = Integer.parseInt(str);
            Context applicationContext =
                    inputHelper.outer.activity.getApplicationContext();
            SleepTimer.start(applicationContext, intValue);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
