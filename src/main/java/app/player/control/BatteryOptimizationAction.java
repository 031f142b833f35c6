/*
 * Dialog action whose positive button opens the system battery optimization settings screen from
 * the stored activity.
 */
package app.player.control;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class BatteryOptimizationAction extends ScaleDialogAction {
    public final Activity activity;

    public BatteryOptimizationAction(Activity activity) { this.activity = activity; }

    @Override
    public void onPositive() {
        final Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        // The settings screen is started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
