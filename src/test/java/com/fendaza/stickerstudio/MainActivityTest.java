/*
 * Drives MainActivity under Robolectric against a local StickerServer stub. Each test launches the
 * app's launcher activity and then works the bottom tabs, drawer items, back presses or app start.
 * It checks the screens, intents, toasts and tokens that result. The server is kept in a static
 * field so that an application subclass starting before the test instance can create it, and every
 * test stops it afterwards.
 */
package com.fendaza.stickerstudio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fendaza.stickerstudio.appinstadownloader.FragmentInstaDownloader;
import com.fendaza.stickerstudio.appstatussaver.FragmentWhatsAppStatusSaver;
import com.fendaza.stickerstudio.fragments.FragServerStickersListAndSavedStickersList;
import com.fendaza.stickerstudio.fragments.FragStickerMakerList;
import com.fendaza.stickerstudio.stubs.StickerServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Static because StoredTokenApp.onCreate runs before setUp and must hand its server to the
     * test. setUp starts one only when the app did not.
     */
    static StickerServer server;
    final Context ctx = ApplicationProvider.getApplicationContext();

    /** The app as started after an earlier run stored its push token. */
    public static class StoredTokenApp extends StickerStudioApp {
        @Override
        public void onCreate() {
            // commit writes synchronously, so the token is stored before super.onCreate runs.
            getSharedPreferences("fcm_token_prefs", MODE_PRIVATE).edit().putString("fcm_token", "stored-token").commit();
            try {
                // Started before super.onCreate, so the server is already listening when the app's
                // start sends the stored token.
                server = StickerServer.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Before
    public void setUp() throws Exception {
        if (server == null) server = StickerServer.start();
    }

    @After
    public void tearDown() {
        // Stopped and cleared after every test, so the next test's app or setUp starts a fresh
        // server.
        server.stop();
        server = null;
    }

    MainActivity launch() {
        // The package's launch intent carries the action and category of a launcher start.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        MainActivity activity = start(launch);
        // Runs the work MainActivity posted to the main looper while it was starting.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * All tests share one VM: leaks of earlier tests are finalized first, and MainActivity's
     * kill-on-leak policy is lifted after its start, so a library's leak can't end the run.
     */
    public static MainActivity start(Intent launch) {
        System.gc();
        System.runFinalization();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        return activity;
    }

    static void drawerItem(MainActivity activity, int id) {
        NavigationView drawer = activity.findViewById(R.id.drawerNavigationBar);
        // Performs the item's action as a tap would, reaching the drawer's selection handling.
        drawer.getMenu().performIdentifierAction(id, 0);
    }

    /** Lets the drawer's slide run out, as frames drawn over a second would. */
    static void settle(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric draws no frames, so computeScroll is called by hand to let the drawer's
        // slide finish.
        activity.drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomTabsShowTheirFragments() {
        MainActivity activity = launch();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        // tabs and shown pair up by index: selecting tabs[i] must show a fragment of class
        // shown[i].
        int[] tabs = {R.id.navigation_stickermaker, R.id.navigation_statussaver, R.id.navigation_instadownloader, R.id.navigation_stickersList};
        Class<?>[] shown = {FragStickerMakerList.class, FragmentWhatsAppStatusSaver.class, FragmentInstaDownloader.class, FragServerStickersListAndSavedStickersList.class};
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i]);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            // The nav host's primary navigation fragment is its current destination.
            Fragment tab = host.getChildFragmentManager().getPrimaryNavigationFragment();
            assertEquals(shown[i], tab.getClass());
            assertNotNull(tab.getView());
            // The action bar title must match the selected menu item's title.
            assertEquals(nav.getMenu().findItem(tabs[i]).getTitle().toString(), activity.getSupportActionBar().getTitle().toString());
        }
    }

    @Test
    public void drawerRateAndShareStartTheirIntents() {
        MainActivity activity = launch();
        // false skips the animation, so the drawer is open at once without any settling.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        drawerItem(activity, R.id.app_rate);
        // getNextStartedActivity removes each intent it returns, so the next call sees the share
        // intent.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.fendaza.stickerstudio", rate.getDataString());
        drawerItem(activity, R.id.app_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share goes through a chooser, and the intent it wraps is the ACTION_SEND checked
        // here.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Studio: https://play.google.com/store/apps/details?id=com.fendaza.stickerstudio"));
        // Settled before checking, because choosing an item closes the drawer with a slide.
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void aboutShowsVersionAndBothHelpListsAndGoesBack() {
        MainActivity main = launch();
        drawerItem(main, R.id.about);
        Intent intent = shadowOf(main).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("5.5", ((TextView) about.findViewById(R.id.appAboutVersion)).getText().toString());
        // Seven getting-started lines and fourteen sticker maker lines.
        assertEquals(7, about.gettingStickersList.getAdapter().getItemCount());
        assertEquals(14, about.creatingStickerList.getAdapter().getItemCount());
        // Position 13 is the last of the fourteen lines, and its holder exists only if the list
        // laid it out.
        RecyclerView.ViewHolder last = about.creatingStickerList.findViewHolderForAdapterPosition(13);
        assertEquals(about.getString(R.string.how_to_use_sticker_maker_line14),
                ((TextView) last.itemView.findViewById(R.id.helpText)).getText().toString());
        about.findViewById(R.id.profileDetailsLayout).performClick();
        assertEquals(about.getString(R.string.about_developer_profile_url), shadowOf(about).getNextStartedActivity().getDataString());
        about.findViewById(R.id.go_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void privacyPolicyLoadsItsPage() {
        MainActivity main = launch();
        drawerItem(main, R.id.privacy_policy);
        Intent intent = shadowOf(main).getNextStartedActivity();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        WebView web = policy.findViewById(R.id.webView);
        assertEquals(policy.getString(R.string.txt_privacy_policy_url), shadowOf(web).getLastLoadedUrl());
        assertEquals("Privacy policy", policy.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void backClosesTheDrawerThenNeedsASecondPressWithinThreeSeconds() {
        MainActivity activity = launch();
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        // With the drawer open, Back only closes it, so no exit toast appears yet.
        activity.onBackPressed();
        settle(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowToast.getLatestToast());

        // The first Back with the drawer closed shows the exit toast and keeps the activity
        // running.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        // 3100 ms runs past the three-second window. The next press therefore counts as a first
        // press again and only shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // This press falls within the window opened by the press before it, so the activity
        // finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(application = StoredTokenApp.class)
    public void appStartRegistersTheStoredToken() throws Exception {
        // Polls up to 100 times at 50 ms each, about five seconds. The main looper is idled
        // between sleeps so work the app posts there can run while the registration reaches the
        // server.
        for (int i = 0; i < 100 && server.registeredTokens.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first token the server received must be the one stored before the app started.
        assertEquals("stored-token", server.registeredTokens.get(0));
    }
}
