/*
 * Sleep timer dialog that turns the entered hours and minutes into a wall-clock time and schedules
 * a broadcast alarm for it. An alarm is set only for durations under 24 hours, and the chosen
 * Calendar is kept in MyApplication.sleepTimer. The dialog is dismissed whether or not an alarm
 * was set.
 */
package app.dialog2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

import video.player.audio.player.music.MyApplication;

public class SleepTimerDialog extends SleepTimeInputDialog {

    @Override
    public final void applySleepTimer() {

        // the sum is in microseconds
        long totalTimeInMillis = (!hoursText.equals("") ? (Long.parseLong(hoursText) * 3600 * 1000 * 1000) : 0)
                + (!minutesText.equals("") ? (Long.parseLong(minutesText) * 60 * 1000 * 1000) : 0);
        // Example: hours "1" and minutes "30" give 5,400,000,000, divided here to 5,400,000 ms.
        // Empty fields count as 0, so two empty fields give 0 ms, and a non-numeric field makes
        // Long.parseLong throw.
        totalTimeInMillis = totalTimeInMillis / 1000;

        if (totalTimeInMillis < 1000 * 60 * 60 * 24) { // less than 24 hours

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Calendar.getInstance().getTimeInMillis() + totalTimeInMillis);
            // Clearing the seconds makes the alarm fire at the start of the target minute.
            c.set(Calendar.SECOND, 0);

            AlarmManager alarmManager = (AlarmManager) MyApplication.instance.getSystemService(Context.ALARM_SERVICE);
            Intent myIntent = new Intent(MyApplication.SLEEP_TIMER_ACTION);
            // Request code 0 with FLAG_UPDATE_CURRENT yields a matching PendingIntent each time,
            // so a new timer replaces any earlier alarm in AlarmManager.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(MyApplication.instance, 0, myIntent, PendingIntent.FLAG_IMMUTABLE |
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
            MyApplication.sleepTimer = c;
        }
        dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mode = 4;
        return view;
    }
}
