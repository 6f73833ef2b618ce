/*
 * Drives FragmentInstaDownloader, ClipboardMonitorService, ClipboardReceiver, InstaLoginActivity
 * and the download worker under Robolectric against an InstagramServer that is started before and
 * stopped after every test. Each test hosts the fragment in a bare AppCompatActivity and feeds it
 * input through clicks, clipboard contents or results handed back to the host. It then polls with
 * await until work finished on background threads has reached the main looper. Session state is
 * read back from the PrefsManager preferences. FragmentInstaDownloader.instaToggle is static, so
 * it is reached through the class rather than through the fragment instance.
 */
package com.fendaza.stickerstudio.appinstadownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appstatussaver.FullViewActivity;
import com.fendaza.stickerstudio.stubs.InstagramServer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import unnamed.FileAdapter;
import unnamed.PrefsManager;
import unnamed.StatusFolders;
import unnamed.UserAdapter;
import unnamed.WorkerInstantiator;

@RunWith(RobolectricTestRunner.class)
public class InstaDownloaderTest {

    /**
     * The application context is used for system services and for building the service under test.
     */
    private final Context ctx = ApplicationProvider.getApplicationContext();
    private InstagramServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server for every test, so the sessions and requests it records never carry over;
        // stopServer runs even when a test fails.
        server = InstagramServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * commitNow adds the fragment synchronously, so its public view fields can be read as soon as
     * this returns.
     */
    private FragmentInstaDownloader showFragment() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentInstaDownloader fragment = new FragmentInstaDownloader();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    // Replies come on other threads and are handed to the main looper.
    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 250 passes, each draining the main looper and then sleeping 20 ms, for roughly 5 s
        // in all. The check after the loop turns a timeout into an assertion failure rather than a
        // silent pass.
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static SharedPreferences session() {
        // These are the preferences the login flow writes its session into, so the test sees
        // exactly what was stored.
        return PrefsManager.getInstance(ApplicationProvider.getApplicationContext()).prefs;
    }

    @Test
    public void switchStartsAndStopsTheMonitorAndDisableUnchecksIt() {
        FragmentInstaDownloader f = showFragment();
        ShadowApplication app = shadowOf((Application) ctx);
        // Switching the toggle on must start ClipboardMonitorService with action START and enable
        // both the login switch and the open button.
        FragmentInstaDownloader.instaToggle.performClick();
        Intent start = app.getNextStartedService();
        assertEquals(ClipboardMonitorService.class.getName(), start.getComponent().getClassName());
        assertEquals("START", start.getAction());
        assertTrue(f.loginSwitch.isEnabled() && f.openInstaButton.isEnabled());
        // The started intent is replayed into a real service instance, so its foreground
        // notification and its first action can be inspected.
        ServiceController<ClipboardMonitorService> service =
                Robolectric.buildService(ClipboardMonitorService.class, start).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(ctx.getString(R.string.insta_downloader_notif_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("DISABLE", notification.actions[0].title);

        // The open button must start an activity aimed at a fixed external package.
        f.openInstaButton.performClick();
        assertEquals("com.instagram.android", app.getNextStartedActivity().getPackage());

        // A second click turns the toggle off: the service is stopped and the login switch is
        // disabled again.
        FragmentInstaDownloader.instaToggle.performClick();
        assertEquals(ClipboardMonitorService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertFalse(f.loginSwitch.isEnabled());

        // On again, then the notification's DISABLE reaches the receiver, which stops the service.
        FragmentInstaDownloader.instaToggle.performClick();
        // The PendingIntent's saved intent is delivered straight to a ClipboardReceiver, in place
        // of tapping the action. The service must then stop itself, and after destroy the toggle
        // is unchecked and the switch disabled.
        Intent disable = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        new ClipboardReceiver().onReceive(ctx, disable);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertFalse(FragmentInstaDownloader.instaToggle.isChecked());
        assertFalse(f.loginSwitch.isEnabled());
    }

    @Test
    public void copiedLinkQueuesOneDownloadPerMediaItemAndBadLinkNotifies() throws Exception {
        // The service is created and started with START so it watches the clipboard for the rest
        // of the test.
        Robolectric.buildService(ClipboardMonitorService.class, new Intent("START")).create().startCommand(0, 1);
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE));

        // A single-post link that carries a query suffix must give exactly one download request,
        // and the tagged worker must end as SUCCEEDED.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://www.instagram.com/p/Bsingle01/?igshid=x1"));
        // the app's own WorkManager runs the worker on its own threads
        await(() -> downloads.getRequestCount() == 1 && WorkManager.getInstance(ctx)
                .getWorkInfosByTag(InstaDownloadWorker.class.getName()).get().get(0).getState() == WorkInfo.State.SUCCEEDED);
        // Once handled, the link is replaced on the clipboard by empty text.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A multi-item link gives one request per item, so the total rises from 1 to 4.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://www.instagram.com/p/Bcarousel1/"));
        await(() -> downloads.getRequestCount() == 4);
        List<String> uris = new ArrayList<>();
        // Request ids run from 0 to 3 in queue order. Stripping server.url leaves the media paths,
        // and the expected list shows images fetched as their _1080 files and the video under its
        // own name.
        for (long id = 0; id < 4; id++) {
            uris.add(shadowOf(downloads.getRequest(id)).getUri().toString().replace(server.url, ""));
        }
        assertEquals(Arrays.asList("/media/Bsingle01_1_1080.jpg", "/media/Bcarousel1_1_1080.jpg",
                "/media/Bcarousel1_2.mp4", "/media/Bcarousel1_3_1080.jpg"), uris);
        // Request 2, the video, is saved into StatusFolders.downloadDir under the media file's
        // name.
        Uri saved = shadowOf(downloads.getRequest(2)).getDestination();
        assertEquals(new File(StatusFolders.downloadDir, "Bcarousel1_2.mp4"), new File(saved.getPath()));

        // A link embedded among other words is treated as a failure: a notification with id 1 is
        // posted with the failure title.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "see https://www.instagram.com/p/Bsingle01/ now"));
        NotificationManager notifications = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getNotification(1) != null);
        Notification failed = shadowOf(notifications).getNotification(1);
        assertEquals("Instagram download failed!", failed.extras.getString(Notification.EXTRA_TITLE));
        // One more idle confirms that no request was queued for the failed link, so the count
        // stays at 4.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, downloads.getRequestCount());
    }

    @Test
    public void workerFactoryGivesNullForAClassThatIsNoWorker() {
        // A WorkerInstantiator given a class name that is not a worker must return null rather
        // than throw.
        assertNull(new WorkerInstantiator() {}.createWorker(ctx, String.class.getName(), null));
    }

    @Test
    public void loginStoresSessionTrayListsUsersAndLogoutClearsIt() throws Exception {
        FragmentInstaDownloader f = showFragment();
        FragmentInstaDownloader.instaToggle.performClick();
        // The private account toggle starts the login screen for a result. That intent is replayed
        // into a real InstaLoginActivity so its fields can be filled in.
        f.privateAccountToggle.performClick();
        ShadowActivity host = shadowOf(f.requireActivity());
        Intent loginIntent = host.getNextStartedActivityForResult().intent;
        InstaLoginActivity login = Robolectric.buildActivity(InstaLoginActivity.class, loginIntent).setup().get();
        login.usernameText.setText("standin.user");
        login.passwordText.setText("wrong");
        login.loginButton.performClick();
        // Waiting until the button is enabled again marks the failed reply as handled. The
        // activity must still be open and no login flag stored.
        await(() -> login.loginButton.isEnabled());
        assertFalse(login.isFinishing());
        assertFalse(session().getBoolean("IsInstaLogin", false));

        login.passwordText.setText("secret");
        login.loginButton.performClick();
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The first session the server recorded must appear both as session_id and inside the
        // Cookies string, alongside user_id 1001 and a non-empty csrf.
        String sessionId = server.sessions.keySet().iterator().next();
        assertTrue(session().getBoolean("IsInstaLogin", false));
        assertEquals(sessionId, session().getString("session_id", ""));
        assertEquals("1001", session().getString("user_id", ""));
        assertFalse(session().getString("csrf", "").isEmpty());
        assertTrue(session().getString("Cookies", "").contains("sessionid=" + sessionId));

        // Handing RESULT_OK back to the host checks the login switch and starts loading the user
        // list, which fills in the background until it holds two users.
        host.receiveResult(loginIntent, Activity.RESULT_OK, null);
        assertTrue(f.loginSwitch.isChecked());
        await(() -> f.userList.getAdapter() != null && f.userList.getAdapter().getItemCount() == 2);
        UserAdapter users = (UserAdapter) f.userList.getAdapter();
        // A holder is created and bound by hand for position 1 because the list is never laid out
        // here. The second user's name is then read from its binding.
        UserAdapter.UserHolder holder = users.createViewHolder(f.userList, 0);
        users.bindViewHolder(holder, 1);
        assertEquals("city.lights", holder.binding.realName.getText().toString());
        assertEquals(View.VISIBLE, f.storiesView.getVisibility());

        // While logged in, the private toggle asks for confirmation. The positive button clears
        // the login flag and session_id, unchecks the switch and hides the stories view.
        f.privateAccountToggle.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(session().getBoolean("IsInstaLogin", true));
        assertEquals("", session().getString("session_id", null));
        assertFalse(f.loginSwitch.isChecked());
        assertEquals(View.GONE, f.storiesView.getVisibility());
    }

    @Test
    public void downloadedFilesListNewestFirstAndOpenInFullView() throws Exception {
        // Three empty files get modification times that do not follow their name order, so the
        // listed order can only come from sorting by time, newest first.
        StatusFolders.downloadDir.mkdirs();
        String[] names = {"old.jpg", "new.mp4", "mid.jpg"};
        long[] times = {1_000_000L, 3_000_000L, 2_000_000L};
        for (int i = 0; i < names.length; i++) {
            File file = new File(StatusFolders.downloadDir, names[i]);
            new FileOutputStream(file).close();
            // setLastModified reports failure by returning false; asserting it keeps a failed
            // timestamp from looking like wrong ordering in the adapter.
            assertTrue(file.setLastModified(times[i]));
        }
        FragmentInstaDownloader f = showFragment();
        FileAdapter adapter = (FileAdapter) f.fileList.getAdapter();
        List<String> listed = new ArrayList<>();
        for (File file : adapter.files) {
            listed.add(file.getName());
        }
        assertEquals(Arrays.asList("new.mp4", "mid.jpg", "old.jpg"), listed);
        assertEquals(View.GONE, f.noResultText.getVisibility());

        View root = f.requireView();
        // Laying the view out at 1080 by 1920 makes the RecyclerView create holders, so position 1
        // can be found and clicked.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder second = f.fileList.findViewHolderForAdapterPosition(1);
        second.itemView.performClick();
        // Tapping the second file opens FullViewActivity with the adapter's whole file list and
        // position 1.
        Intent open = shadowOf(f.requireActivity()).getNextStartedActivity();
        assertEquals(FullViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(adapter.files, open.getSerializableExtra("ImageDataFile"));
        assertEquals(1, open.getIntExtra("Position", -1));

        // The help menu item opens a dialog whose list holds four entries.
        assertTrue(f.onOptionsItemSelected(new RoboMenuItem(R.id.ic_menu_help)));
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals(4, ((RecyclerView) help.findViewById(R.id.about_getting_stickers_list)).getAdapter().getItemCount());

        for (String name : names) {
            assertTrue(new File(StatusFolders.downloadDir, name).delete());
        }
        // With every file deleted, reloading must show the empty-result text.
        f.loadFiles();
        assertEquals(View.VISIBLE, f.noResultText.getVisibility());
    }
}
