/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications and passes new
 * registration tokens to NetworkUtils. onMessageReceived reads title, body, image and url, then
 * calls dispatchNotification. That method shows a text-only notification at once, or posts an
 * ImageNotificationTask to the main thread whose callback later calls showNotification.
 * showNotification ensures the channel exists, builds the notification and attaches a tap action
 * that opens the url or the app's launch screen.
 */
package com.fendaza.stickerstudio.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.fendaza.stickerstudio.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

import unnamed.NetworkUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String url = "";
        // A notification payload takes precedence, and its title and body are used. A missing
        // "image" key leaves imageUrl null, which dispatchNotification treats like an empty
        // string.
        if (remoteMessage.getNotification() != null) {
            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();
            String imageUrl = "";
            if (remoteMessage.getData() != null) {
                imageUrl = remoteMessage.getData().get("image");
                // An absent url becomes "", so createUrlIntent returns null and tapping falls back
                // to the launch intent.
                url = remoteMessage.getData().containsKey("url") ? remoteMessage.getData().get("url") : "";
            }
            dispatchNotification(title, body, createUrlIntent(url), imageUrl);
            return;
        }
        // For a data-only message every field comes from the data map, and absent keys give null.
        String title = remoteMessage.getData().get("title");
        String body = remoteMessage.getData().get("body");
        String imageUrl = remoteMessage.getData().get("image");
        if (remoteMessage.getData().containsKey("url")) {
            url = remoteMessage.getData().get("url");
        }
        dispatchNotification(title, body, createUrlIntent(url), imageUrl);
    }

    @Override
    public void onNewToken(String token) {
        NetworkUtils.handleNewToken(this, token);
    }

    public final void dispatchNotification(String title, String body, Intent intent, String imageUrl) {
        // TextUtils.isEmpty is true for both null and "", so either case shows a text-only
        // notification immediately.
        if (!TextUtils.isEmpty(imageUrl)) {
            // the image is loaded on the main thread before the notification is shown
            new Handler(Looper.getMainLooper()).post(new ImageNotificationTask(this, imageUrl, title, body, intent));
        } else {
            showNotification(this, title, body, intent, null);
        }
    }

    public final Intent createUrlIntent(String url) {
        // A null or empty url returns null, which showNotification replaces with the app's launch
        // intent. Any other string is parsed as a URI and opened with ACTION_VIEW.
        if (url == null || url.equals("") || TextUtils.isEmpty(url)) {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public void showNotification(Context context, String title, String body, Intent intent, Bitmap bitmap) {
        NotificationCompat.Builder builder;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A random id means a new notification normally does not replace an earlier one.
        int notificationId = new Random().nextInt();
        String channelId = getString(R.string.notification_channel_id);
        String channelName = getString(R.string.notification_channel_name);
        long[] vibrationPattern = {1000, 1000, 1000, 1000, 1000};
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Channels exist only from API 26. Re-creating an existing channel id does not change its
        // importance or vibration, so these settings apply only when the channel is first created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        // The two branches differ only in setLargeIcon. From API 26, the channel's sound,
        // vibration and importance apply instead of the builder's setSound, setVibrate and
        // setPriority.
        if (bitmap != null) {
            builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setLargeIcon(bitmap);
            builder.setColor(context.getResources().getColor(R.color.green_whatsapp));
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setAutoCancel(true);
            builder.setSound(defaultUri);
            builder.setVibrate(vibrationPattern);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        } else {
            builder = new NotificationCompat.Builder(context, channelId);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setColor(context.getResources().getColor(R.color.green_whatsapp));
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setAutoCancel(true);
            builder.setSound(defaultUri);
            builder.setVibrate(vibrationPattern);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        }
        if (intent == null) {
            intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        // If the package has no launch intent, the notification gets no tap action.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent
            // and updates its extras.
            builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        if (notificationManager != null) {
            notificationManager.notify(notificationId, builder.build());
        }
    }
}
