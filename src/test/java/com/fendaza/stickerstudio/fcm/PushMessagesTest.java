/*
 * Drives MyFirebaseMessagingService directly and checks what reaches the shadowed
 * NotificationManager, SharedPreferences and the StickerServer started before each test. message()
 * builds a RemoteMessage from key/value pairs, which is handed to onMessageReceived or onNewToken.
 * awaitNotification and the token poll are needed because image loading and token registration
 * finish off the calling thread. The last test calls WakefulReceiver on its own and inspects the
 * shadow application's queue of started services.
 */
package com.fendaza.stickerstudio.fcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.fendaza.stickerstudio.MainActivity;
import com.fendaza.stickerstudio.receivers.WakefulReceiver;
import com.fendaza.stickerstudio.stubs.StickerServer;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    Context context = ApplicationProvider.getApplicationContext();
    /**
     * The shadow of this manager records every posted notification, and the tests read that
     * record.
     */
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    MyFirebaseMessagingService service;
    StickerServer server;

    @Before
    public void setUp() throws Exception {
        // create() runs onCreate, so the service is ready before a message is handed to it
        // directly.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A new server for each test; its url prefixes image links and it records token
        // registrations.
        server = StickerServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A message as FCM hands it over: notification part "gcm.n.*", the rest is data. */
    static RemoteMessage message(String... pairs) {
        Bundle bundle = new Bundle();
        // Reads the pairs two at a time, key then value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < pairs.length; i += 2) bundle.putString(pairs[i], pairs[i + 1]);
        return new RemoteMessage(bundle);
    }

    Notification awaitNotification() throws InterruptedException {
        // Polls up to 200 times, each round 50 ms of real sleep plus 100 ms of main-looper time,
        // so about 10 s of real time before it gives up.
        for (int i = 0; i < 200 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            // Picasso's dispatcher batches results with a delay on the shadowed clock: advance it
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Exactly one notification is required, which is why the second test cancels all
        // notifications before it sends its second message.
        assertEquals(1, all.size());
        return all.get(0);
    }

    static Intent tapIntent(Notification n) {
        Intent[] intents = shadowOf(n.contentIntent).getSavedIntents();
        // The last of the intents the PendingIntent was built from is the one whose activity
        // opens; any earlier entries form a back stack.
        return intents[intents.length - 1];
    }

    @Test
    public void notificationMessageWithUrlAndImage() throws Exception {
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.title", "New packs", "gcm.n.body", "Cats are here",
                "url", "https://example.org/cats", "image", server.url + "images/cats/tray.png"));
        // The large icon is fetched from the server, so the notification is waited for rather than
        // read at once.
        Notification n = awaitNotification();
        assertEquals("New packs", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Cats are here", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.getLargeIcon());
        // A url in the data makes a tap open it with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, tapIntent(n).getAction());
        assertEquals("https://example.org/cats", tapIntent(n).getDataString());
    }

    @Test
    public void dataMessageWithoutImageOrWithBrokenImagePostsAndOpensApp() throws Exception {
        service.onMessageReceived(message("title", "Hello", "body", "World"));
        // Read without waiting: when there is no image, the notification is posted before
        // onMessageReceived returns.
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(new ComponentName(context, MainActivity.class), tapIntent(n).getComponent());

        manager.cancelAll();
        // The server does not have this image path; the notification still appears, only without a
        // large icon.
        service.onMessageReceived(message("title", "Again", "body", "World", "image", server.url + "images/none.png"));
        n = awaitNotification();
        assertEquals("Again", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(n.getLargeIcon());
    }

    @Test
    public void newTokenIsStoredAndRegistered() throws Exception {
        service.onNewToken("token-42");
        // The preference is written before onNewToken returns; registration with the server is
        // polled below for up to 200 × 50 ms.
        assertEquals("token-42", context.getSharedPreferences("fcm_token_prefs", Context.MODE_PRIVATE).getString("fcm_token", null));
        for (int i = 0; i < 200 && server.registeredTokens.isEmpty(); i++) Thread.sleep(50);
        assertEquals(Collections.singletonList("token-42"), server.registeredTokens);
    }

    @Test
    public void wakefulReceiverStartsServiceOnlyWhenNotRunning() {
        new WakefulReceiver().onReceive(context, new Intent("com.google.android.c2dm.intent.RECEIVE"));
        // getNextStartedService removes the intent it returns, so the null check further down sees
        // only starts made by the second broadcast.
        Intent started = shadowOf((android.app.Application) context).getNextStartedService();
        assertEquals(MyFirebaseMessagingService.class.getName(), started.getComponent().getClassName());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, MyFirebaseMessagingService.class);
        // Reports the messaging service as running, so the second broadcast must start nothing.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        new WakefulReceiver().onReceive(context, new Intent("com.google.android.c2dm.intent.RECEIVE"));
        assertNull(shadowOf((android.app.Application) context).getNextStartedService());
    }
}
