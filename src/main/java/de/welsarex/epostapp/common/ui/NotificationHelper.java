/*
 * Builds one auto-cancelling notification from the given texts, icons and intents and posts it
 * through the system notification manager under notificationId.
 */
package de.welsarex.epostapp.common.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

/**
 * Shows a notification with an expandable text and two actions; a tap on the notification runs
 * contentIntent, and the notification goes away then.
 */
public class NotificationHelper {

    /**
     * Set by a subclass such as NotificationHelperFactory; show() reads resources and the
     * notification service through it, so it has to be set before show() runs.
     */
    protected Context context;

    public void show(String title, String text, String bigText, int smallIcon, int largeIcon,
                     PendingIntent contentIntent, int notificationId,
                     String firstActionText, PendingIntent firstActionIntent,
                     String secondActionText, PendingIntent secondActionIntent) {
        // largeIcon is a resource id, decoded into a bitmap here; both actions pass 0 as their
        // icon.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigText))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .addAction(0, firstActionText, firstActionIntent)
                .addAction(0, secondActionText, secondActionIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same notificationId replaces the earlier notification instead of
        // adding a second one.
        manager.notify(notificationId, builder.build());
    }
}
