/*
 * Schedules and posts the app's reminder notifications. scheduleNotification sets an exact wake-up
 * alarm that later broadcasts to this receiver with the id as an extra. onReceive picks a text by
 * that id and posts a notification under the same id on the channel created by
 * createNotificationsChannel. On Android 8 and later that channel must exist for the notification
 * to show.
 */
package com.cylatra.application.open;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cylatra.ui.R;

public class NotificationsReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A missing extra reads as 0 and gets the general text; only 1001 gets the clock text.
        int notificationId = intent.getIntExtra("notification_id", 0);

        String body;
        if(notificationId == 1001)
        {
            body = "You can make your wallpaper shine with a CLOCK!";
        }
        else
        {
            body = "Your live wallpaper is customizable with your name, sound, magic touch, and a clock!";
        }

        Class<?> clazz;
        try
        {
            clazz = Class.forName("com.cylatra.application.SettingsActivity");
        }
        catch(ClassNotFoundException e)
        {
            // Unlike the launcher, a missing settings class makes the receiver throw instead of
            // being skipped.
            throw new RuntimeException(e);
        }

        // Request code 0 is shared by every notification, so they all reuse one PendingIntent, and
        // tapping any of them opens the settings screen.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, new Intent(context, clazz),  PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id must match the one registered in createNotificationsChannel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "wallpaper_notification")
                .setSmallIcon(R.drawable.ic_wallpaper)
                .setContentTitle("Did you know?")
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Posting again with the same id replaces the earlier notification instead of adding one.
        notificationManager.notify(notificationId, builder.build());
    }

    public static void createNotificationsChannel(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = NotificationChannelHelper.create("wallpaper_notification", "Wallpaper Notifications", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void scheduleNotification(Context context, int notificationId, long delayMillis)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationsReceiver.class);
        intent.putExtra("notification_id", notificationId);
        // The notification id doubles as the request code, so scheduling the same id again updates
        // the existing alarm rather than adding a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Wall-clock time. For example, a delay of 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms fires
        // two days from now and wakes the device if it is asleep.
        long triggerTime = System.currentTimeMillis() + delayMillis;
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
    }
}
