/*
 * Watches the system clipboard from a foreground service and, when the primary clip becomes plain
 * text containing the Instagram https web address, queues an InstaDownloadWorker job with that
 * text as its "url" input, then empties the clipboard. A "START" intent registers the clip
 * listener and posts an ongoing notification, and a "STOP" intent ends the service. The
 * notification's DISABLE button reaches ClipboardReceiver, which stops the service through the
 * static reference set in onStartCommand.
 */
package com.fendaza.stickerstudio.appinstadownloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.fendaza.stickerstudio.R;

public class ClipboardMonitorService extends Service {

    /**
     * Set to the service itself in onCreate, which runs before any onStartCommand, and used for
     * WorkManager, toasts, the notification and its pending intents.
     */
    public Context appContext;
    /**
     * Stays null until a "START" command arrives, so the listener and onDestroy both check for
     * null.
     */
    public ClipboardManager clipboardManager;

    /**
     * Held in a final field so the very instance registered in onStartCommand is the one passed to
     * removePrimaryClipChangedListener in onDestroy.
     */
    public final ClipboardManager.OnPrimaryClipChangedListener clipListener =
            () -> {
                if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
                    ClipData clip = clipboardManager.getPrimaryClip();
                    if (clip != null) {
                        // Only the first clip item is read. It must be plain text, non-empty, and
                        // contain the Instagram https prefix anywhere, so text with words before
                        // the link still matches, and the whole text, not just the link, is sent
                        // on as the url.
                        if (clip.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) && !TextUtils.isEmpty(clip.getItemAt(0).getText()) && clip.getItemAt(0).getText().toString().contains("https://www.instagram.com")) {
                            String url = clip.getItemAt(0).getText().toString();
                            Data inputData = new Data.Builder()
                                    .putString("url", url).build();
                            OneTimeWorkRequest downloadRequest = new OneTimeWorkRequest.Builder(InstaDownloadWorker.class).setInputData(inputData).build();
                            WorkManager.getInstance(appContext)
                                    .enqueue(downloadRequest);
                            // Emptying the clipboard keeps the same text from being handled again.
                            // It also triggers this listener once more, but that call fails the
                            // non-empty text check, so nothing is queued.
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
                        }
                    }
                }
            };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the fragment's switch is still checked, unchecking it runs its change listener, which
        // disables the dependent controls and hides the stories views.
        if (FragmentInstaDownloader.instaToggle != null) {
            FragmentInstaDownloader.instaToggle.setChecked(false);

        }
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);

        }
        Toast.makeText(appContext, getResources().getString(R.string.insta_downloader_turned_off), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Published before the action is checked, so ClipboardReceiver can stop this instance from
        // the notification.
        ClipboardReceiver.service = this;
        if (intent.getAction() != null) {
            if (intent.getAction().equals("START")) {
                clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                clipboardManager.addPrimaryClipChangedListener(clipListener);

                final Context context = appContext;
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

                String channelId = getString(R.string.clipboard_notification_channel_id);
                String channelName = getString(R.string.clipboard_notification_channel_name);
                // Notification channels exist only from API 26. On older versions the builder
                // ignores the channel id, and the priority set below applies instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    final int importance = NotificationManager.IMPORTANCE_HIGH;

                    final NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    channel.enableLights(true);
                    channel.enableVibration(true);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }
                }


                String notifTitle = getResources().getString(R.string.insta_downloader_notif_title);
                String notifBody;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    notifBody = getResources().getString(R.string.insta_downloader_notif_body_2);
                } else {
                    notifBody = getResources().getString(R.string.insta_downloader_notif_body);
                }
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_insta_downloader, null);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable.setTint(getResources().getColor(R.color.green_orignal));
                }

                // Render the tinted vector icon into a bitmap for the large notification icon
                Bitmap iconLarge = Bitmap.createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas();
                canvas.setBitmap(iconLarge);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);




                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(iconLarge)
                        .setColor(context.getResources().getColor(R.color.green_whatsapp))
                        .setContentTitle(notifTitle)
                        .setContentText(notifBody);


                Intent intentOnClick = getPackageManager().getLaunchIntentForPackage(getPackageName());

                PendingIntent pendingIntentOnClick = PendingIntent.getActivity(appContext, 0, intentOnClick, 0);

                Intent intentClickDisable = new Intent(this, ClipboardReceiver.class)
                        .setAction("STOP");
                final PendingIntent pendingDisableIntent =
                        PendingIntent.getBroadcast(appContext, 0, intentClickDisable, 0);

                notificationBuilder.setContentIntent(pendingIntentOnClick)
                        .addAction(R.drawable.ic_cancel, "DISABLE", pendingDisableIntent);

                // Ongoing and not auto-cancelled, so the user cannot swipe the notification away
                // while monitoring runs.
                notificationBuilder.setOngoing(true);
                notificationBuilder.setAutoCancel(false);


                notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);



                // Only the START branch reaches this. After startForegroundService on API 26 and
                // later, the service is expected to call startForeground promptly, so this call
                // must stay on that path.
                startForeground(50000, notificationBuilder.build());
                Toast.makeText(appContext, getResources().getString(R.string.insta_downloader_turned_on), Toast.LENGTH_SHORT).show();
            }
        }
        // A STOP command removes the notification and ends the service, and onDestroy then removes
        // the listener and shows the turned-off toast.
        if (intent.getAction().equals("STOP")) {
            stopForeground(true);
            stopSelf();

        }

        // If the process is killed, the system does not recreate the service, so monitoring stays
        // off until the switch starts it again.
        return START_NOT_STICKY;
    }
}
