/*
 * Thin factory that builds a NotificationChannel from an id, display name and importance level.
 */
package com.cylatra.application.open;

import android.app.NotificationChannel;

public final class NotificationChannelHelper
{
    private NotificationChannelHelper() { }

    static NotificationChannel create(String id, CharSequence name, int importance)
    {
        return new NotificationChannel(id, name, importance);
    }
}
