package com.fendaza.stickerstudio.fcm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.squareup.picasso.PicassoProvider;

import java.util.Objects;

import unnamed.BitmapTargetAction;
import unnamed.CachePolicy;
import unnamed.CacheStats;
import unnamed.ImageDispatcher;
import unnamed.ImageDownloader;
import unnamed.ImageExecutorService;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.ImageRequestCreator;
import unnamed.ImageUtils;
import unnamed.MemoryCache;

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

    @Override
    public void run() {
        // lazily create the shared image loader
        if (ImageLoader.instance == null) {
            // Double-checked locking: the second null check inside the lock stops two callers from
            // each building a loader.
            synchronized (ImageLoader.class) {
                if (ImageLoader.instance == null) {
                    Context context = PicassoProvider.a;
                    // Without a context no loader can be built. The exception escapes run() on the
                    // main thread, and no notification is posted.
                    if (context != null) {
                        Context applicationContext = context.getApplicationContext();
                        ImageDownloader downloader = new ImageDownloader(applicationContext);
                        MemoryCache cache = new MemoryCache(applicationContext);
                        ImageExecutorService executorService = new ImageExecutorService();
                        ImageLoader.Transformer transformer = ImageLoader.Transformer.DEFAULT;
                        CacheStats stats = new CacheStats(cache);
                        ImageLoader.instance = new ImageLoader(applicationContext, new ImageDispatcher(applicationContext, executorService, ImageLoader.handler, downloader, cache, stats), cache, null, transformer, null, stats, null, false, false);
                    } else {
                        throw new IllegalStateException("context == null");
                    }
                }
            }
        }
        ImageLoader loader = ImageLoader.instance;
        String path = this.imageUrl;
        Objects.requireNonNull(loader);
        // Whitespace-only paths pass TextUtils.isEmpty in dispatchNotification but are rejected
        // here. For example, " " throws.
        if (path != null && path.trim().length() == 0) {
            throw new IllegalArgumentException("Path must not be empty.");
        }
        // A null path creates a request with no uri and no resource, so it takes the cancel branch
        // below.
        ImageRequestCreator requestCreator = path == null ? new ImageRequestCreator(loader, null, 0) : new ImageRequestCreator(loader, Uri.parse(path), 0);
        ImageLoadCallback imageLoadCallback = new ImageLoadCallback(this);
        long nanoTime = System.nanoTime();
        // Image requests must start on the main thread, which is why dispatchNotification posts
        // this task.
        ImageUtils.checkMain();
        if (!(requestCreator.requestBuilder.uri == null && requestCreator.requestBuilder.resourceId == 0)) {
            ImageRequest request = requestCreator.createRequest(nanoTime);
            String key = ImageUtils.createKey(request);
            // On a memory-cache hit the callback runs synchronously, after any pending request for
            // the same target is cancelled.
            if (CachePolicy.shouldReadFromMemoryCache(0)) {
                Bitmap bitmap = requestCreator.loader.getFromMemoryCache(key);
                if (bitmap != null) {
                    ImageLoader cachedLoader = requestCreator.loader;
                    Objects.requireNonNull(cachedLoader);
                    cachedLoader.cancelRequest(imageLoadCallback);
                    imageLoadCallback.onBitmapLoaded(bitmap, ImageLoader.LoadSource.MEMORY);
                    return;
                }
            }
            // Otherwise the load is asynchronous and the callback fires later.
            requestCreator.loader.submit(new BitmapTargetAction(requestCreator.loader, imageLoadCallback, request, 0, 0, null, key, null, 0));
        } else {
            // Nothing is loaded in this case and neither callback method is called, so no
            // notification is posted.
            ImageLoader requestLoader = requestCreator.loader;
            Objects.requireNonNull(requestLoader);
            requestLoader.cancelRequest(imageLoadCallback);
        }
    }
}
