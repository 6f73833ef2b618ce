/*
 * Receives the result of a Picasso image load for one image notification, then posts that
 * notification through the service. On success the loaded bitmap becomes the large icon, and on
 * failure the notification is shown without an image. Each callback first removes itself from
 * ImageNotificationTask.pending, the set that keeps it reachable while the load runs.
 */
package com.fendaza.stickerstudio.fcm;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ImageLoadCallback implements Target {
    public final ImageNotificationTask task;

    public ImageLoadCallback(ImageNotificationTask imageNotificationTask) {
        this.task = imageNotificationTask;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom source) {
        ImageNotificationTask imageNotificationTask = this.task;
        // The load has finished, so the set no longer needs to hold this callback.
        ImageNotificationTask.pending.remove(this);
        MyFirebaseMessagingService service = imageNotificationTask.service;
        service.showNotification(service, imageNotificationTask.title, imageNotificationTask.body, imageNotificationTask.intent, bitmap);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable drawable) {
        // show the notification without the image when it cannot be loaded
        ImageNotificationTask imageNotificationTask = this.task;
        ImageNotificationTask.pending.remove(this);
        MyFirebaseMessagingService service = imageNotificationTask.service;
        service.showNotification(service, imageNotificationTask.title, imageNotificationTask.body, imageNotificationTask.intent, null);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
    }
}
