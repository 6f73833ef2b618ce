package com.fendaza.stickerstudio.fcm;

import android.content.Intent;

import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;

/**
 * Posted to the main looper with the message fields, which it keeps until the image load finishes
 * and ImageLoadCallback can post the notification.
 */
public class ImageNotificationTask implements Runnable {
    public final String body;
    public final String imageUrl;
    public final Intent intent;
    public final MyFirebaseMessagingService service;
    public final String title;

    public ImageNotificationTask(MyFirebaseMessagingService myFirebaseMessagingService, String imageUrl, String title, String body, Intent intent) {
        this.service = myFirebaseMessagingService;
        this.imageUrl = imageUrl;
        this.title = title;
        this.body = body;
        this.intent = intent;
    }

    // Picasso holds its targets weakly, so each callback is kept here until it has fired.
    public static final Set<ImageLoadCallback> pending = new HashSet<>();

    @Override
    public void run() {
        ImageLoadCallback imageLoadCallback = new ImageLoadCallback(this);
        pending.add(imageLoadCallback);
        // Image requests must start on the main thread, which is why dispatchNotification posts
        // this task. Whitespace-only paths pass TextUtils.isEmpty in dispatchNotification but are
        // rejected here: for example, " " throws. On a memory-cache hit the callback runs
        // synchronously; otherwise the load is asynchronous and the callback fires later.
        Picasso.get().load(this.imageUrl).into(imageLoadCallback);
    }
}
