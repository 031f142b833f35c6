/*
 * Schedules and cancels a sleep timer that stops playback by having AlarmManager deliver a media
 * pause key-up broadcast to MediaButtonReceiver. start and cancel each rebuild the same
 * PendingIntent, so cancel matches whatever start scheduled. Static fields record the chosen
 * minutes and the end time for the rest of the app, and TIME_OPTIONS and CANCEL_OPTIONS are the
 * menu labels SleepTimerAction checks choices against.
 */
package app.player.control;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import me.pelmevex.hiplayer.MediaButtonReceiver;
import me.pelmevex.hiplayer.R;

public class SleepTimer {

    /**
     * Sleep timer menu
     */
    public static final String[] TIME_OPTIONS = new String[]{
            "10",
            "20",
            "30",
            "60",
            "Other",
    };
    /**
     * Option that cancels the sleep timer
     */
    public static final String[] CANCEL_OPTIONS = new String[]{
            "Cancel",
    };

    // Sleep time endpoint
    public static long endTimeMillis = 0;
    /**
     * Minutes of the last scheduled timer; start sets it and SleepTimerAction resets it to zero,
     * while cancel leaves it as it is.
     */
    public static int selectedMinutes = 0;



    public static void cancel(Context context) {
        final PendingIntent pi = buildPendingIntent(context);
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(pi);
        }
        // Cleared even when no AlarmManager is available, so zero always follows a cancel.
        endTimeMillis = 0;
    }

    public static PendingIntent buildPendingIntent(Context context) {
        // A media pause key release sent to the app's own receiver
        final Intent keyUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
        keyUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE));
        keyUp.setComponent(new ComponentName(context.getApplicationContext(), MediaButtonReceiver.class));
        keyUp.putExtra("31417", true);
        // The fixed request code and matching intent let later calls get a PendingIntent equal to
        // the scheduled one; FLAG_ONE_SHOT lets it be sent once.
        return PendingIntent.getBroadcast(context, 31419, keyUp, PendingIntent.FLAG_ONE_SHOT);
    }

    public static void start(Context context, int minutes) {
        final PendingIntent pi = buildPendingIntent(context);
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Casting to long before multiplying avoids int overflow; 30 minutes gives 30 * 60 * 1000
        // = 1,800,000 ms.
        final long delayMillis = (long) minutes * 60 * 1000;
        boolean scheduled = false;
        if (am != null) {
            final long alarmTime = System.currentTimeMillis() + delayMillis;
            // RTC_WAKEUP fires at the wall-clock time even while the device sleeps.
            am.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pi);
            scheduled = true;
        }
        // Without an AlarmManager nothing is recorded and no toast is shown.
        if (scheduled) {
            selectedMinutes = minutes;
            // Taken from a second clock read, so it may lie a few milliseconds after the alarm
            // time.
            endTimeMillis = System.currentTimeMillis() + delayMillis;
            Toast.makeText(context, String.format(context.getString(R.string.stop_tip), minutes), Toast.LENGTH_SHORT).show();
        }
    }
}
