package com.fendaza.stickerstudio.fcm;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import unnamed.BitmapTarget;
import unnamed.ImageLoader;

/**
 * Result target for an ImageNotificationTask. Both outcomes post the notification, so the message
 * is shown whether or not the image loads.
 */
public class ImageLoadCallback implements BitmapTarget {
    public final ImageNotificationTask task;

    public ImageLoadCallback(ImageNotificationTask imageNotificationTask) {
        this.task = imageNotificationTask;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadSource source) {
        ImageNotificationTask imageNotificationTask = this.task;
        MyFirebaseMessagingService service = imageNotificationTask.service;
        // The loaded bitmap is passed on, and showNotification sets it as the large icon.
        service.showNotification(service, imageNotificationTask.title, imageNotificationTask.body, imageNotificationTask.intent, bitmap);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable drawable) {
        // show the notification without the image when it cannot be loaded
        ImageNotificationTask imageNotificationTask = this.task;
        MyFirebaseMessagingService service = imageNotificationTask.service;
        service.showNotification(service, imageNotificationTask.title, imageNotificationTask.body, imageNotificationTask.intent, null);
    }
}
