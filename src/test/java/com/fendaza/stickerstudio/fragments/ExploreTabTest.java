/*
 * Launches MainActivity against a StickerServer and checks the Explore tab (a
 * ServerStickersFragment), the Saved tab, the one-time intro, and the path from a category row to
 * a premium pack that a rewarded ad unlocks. setUp swaps the Rx IO and main-thread schedulers for
 * trampoline, so network refreshes complete inside the call that starts them. Layout and posted
 * work are flushed by idling the main looper. StickerPackRepository's static list and loaded flag,
 * and the Rx plugins, are shared across tests and reset in tearDown. The helpers find fragments
 * through nested fragment managers, poll adapter counts and read category names from rows that
 * have been laid out.
 */
package com.fendaza.stickerstudio.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fendaza.stickerstudio.MainActivity;
import com.fendaza.stickerstudio.MainActivityTest;
import com.fendaza.stickerstudio.NewUserIntroActivity;
import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appstickerpacks.StickerPackListActivity;
import com.fendaza.stickerstudio.appstickerpacks.StickerPackListActivityTest;
import com.fendaza.stickerstudio.models.ApiStickersListResponse;
import com.fendaza.stickerstudio.models.StickerPack;
import com.fendaza.stickerstudio.stubs.StickerServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import rewardedads.RewardedAds;
import unnamed.NetworkUtils;
import unnamed.ServerStickersFragment;
import unnamed.ServiceLocator;
import unnamed.StickerPackRepository;

@RunWith(RobolectricTestRunner.class)
public class ExploreTabTest {
    private StickerServer server;
    private final Context ctx = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        server = StickerServer.start();
        // The request runs where it is subscribed, so each refresh is answered before it returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The main thread gets the same treatment, so results are delivered on the calling thread
        // without a looper post.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // The plugins are static; without this reset, later tests would keep the trampoline
        // schedulers.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        // Repository state is static and outlives the test; clearing it keeps the packs added in
        // searchFiltersTheTabShown out of other tests.
        StickerPackRepository.stickerPacks.clear();
        StickerPackRepository.loaded = false;
        server.stop();
    }

    private void introSeen() {
        // commit() writes synchronously, so the value is in place before launch() builds
        // MainActivity.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("isAlreadyShown", false).commit();
    }

    private MainActivity launch() {
        MainActivity activity = MainActivityTest.start(null);
        // Runs posted work such as fragment transactions, so the tabs exist when explore() looks
        // them up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T> T find(FragmentManager fm, Class<T> type) {
        // Depth-first: each fragment is checked before its children and the first match is
        // returned; null means there was no match anywhere.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    private static ServerStickersFragment explore(MainActivity activity) {
        FragServerStickersListAndSavedStickersList tabs = find(activity.getSupportFragmentManager(), FragServerStickersListAndSavedStickersList.class);
        // Position 0 of the pager adapter is the Explore tab; position 1 is the Saved tab, as
        // searchFiltersTheTabShown uses it.
        return (ServerStickersFragment) tabs.pagerAdapter.getItem(0);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of a 10 ms sleep and a main-looper idle (about 2 s), stopping early
        // once the condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a timeout fails here rather than at a later assert.
        assertTrue(condition.getAsBoolean());
        // lets the list lay out its new rows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String categoryAt(ServerStickersFragment explore, int position) {
        // findViewHolderForAdapterPosition gives null for a row that has not been laid out, so
        // callers only ask for visible positions after idling.
        RecyclerView.ViewHolder row = explore.stickersList.findViewHolderForAdapterPosition(position);
        return ((TextView) row.itemView.findViewById(R.id.txtCategoryName)).getText().toString();
    }

    @Test
    public void exploreShowsServerPacksAndNoUpdatesKeepsTheCache() {
        introSeen();
        MainActivity activity = launch();
        ServerStickersFragment explore = explore(activity);
        assertEquals(1, server.updateRequests.size());
        // The first launch sends a single update request with an empty value, because nothing is
        // stored under last_update yet.
        assertEquals("", server.updateRequests.get(0));
        assertEquals(3, explore.stickersAdapter.getItemCount());
        assertEquals("Animals", categoryAt(explore, 0));
        assertEquals(2, explore.stickers.get(0).getStickerPack().size());
        assertEquals(3, explore.stickers.get(0).getStickerPack().get(0).getStickers().size());
        // The response leaves a last_update value that the next request must send back.
        String stored = ctx.getSharedPreferences("pack_updates_prefs", 0).getString("last_update", null);
        assertNotNull(stored);

        // A smaller cache tells which list the refresh shows: the server has nothing newer.
        ctx.getSharedPreferences("offline", 0).edit().putString("data", new Gson().toJson(explore.stickers.subList(0, 1))).commit();
        // Refreshes through the retry button; with trampoline schedulers the request is answered
        // during the click.
        explore.tryAgainButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stored, server.updateRequests.get(1));
        // The second request carries the stored value, and the count of one shows that the smaller
        // cache was kept.
        assertEquals(1, explore.stickersAdapter.getItemCount());
        assertEquals(View.VISIBLE, explore.stickersList.getVisibility());
        // The refresh indicator is cleared even when nothing new arrived.
        assertFalse(explore.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void offlineShowsErrorWithoutCacheAndTheCacheWithIt() throws Exception {
        introSeen();
        // online, but the server does not answer
        String url = server.url;
        // Keeps the address, then stops the server, so requests fail while the network still
        // reports as connected.
        server.stop();
        // Points ServiceLocator at the stopped address for the launch below.
        System.setProperty(ServiceLocator.SERVER_URL_PROPERTY, url);
        ServerStickersFragment explore = explore(launch());
        assertEquals(View.VISIBLE, explore.noInternetView.getVisibility());
        assertEquals("Failed to load sticker packs.", explore.errorMessageText.getText().toString());
        // Restarted so tearDown has a running server to stop.
        server = StickerServer.start();

        // With no active network and no cache, the fragment shows the no-connection label and an
        // empty, hidden list.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        explore = explore(launch());
        assertEquals(View.VISIBLE, explore.noInternetView.getVisibility());
        assertEquals(View.GONE, explore.stickersList.getVisibility());
        assertEquals(ctx.getString(R.string.label_no_connection), explore.errorMessageText.getText().toString());
        assertEquals(0, explore.stickersAdapter.getItemCount());

        // Two categories with no packs, saved under "offline"/"data", the same place the first
        // test writes its cache.
        ctx.getSharedPreferences("offline", 0).edit().putString("data",
                "[{\"name\":\"Kept\",\"stickerPack\":[]},{\"name\":\"Also kept\",\"stickerPack\":[]}]").commit();
        explore = explore(launch());
        assertEquals(View.GONE, explore.noInternetView.getVisibility());
        assertEquals(2, explore.stickersAdapter.getItemCount());
        assertEquals("Kept", categoryAt(explore, 0));
        // Offline with a cache, the list comes from preferences and no update request reaches the
        // server.
        assertTrue(server.updateRequests.isEmpty());
    }

    @Test
    public void introOpensOnlyOnce() {
        MainActivity first = launch();
        // This test skips introSeen, so the first launch starts NewUserIntroActivity.
        Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(NewUserIntroActivity.class.getName(), intro.getComponent().getClassName());
        NewUserIntroActivity introActivity = Robolectric.buildActivity(NewUserIntroActivity.class, intro).setup().get();
        introActivity.findViewById(R.id.btnGetStarted).performClick();
        assertTrue(introActivity.isFinishing());

        MainActivity second = launch();
        // Drains every activity the second launch started and checks that none is the intro.
        for (Intent next; (next = shadowOf(second).getNextStartedActivity()) != null; ) {
            assertNotEquals(NewUserIntroActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void rowOpensTheCategoryPackListWhosePremiumPackUnlocksOnlyWithAnAd() throws Exception {
        introSeen();
        MainActivity activity = launch();
        ServerStickersFragment explore = explore(activity);
        // Row 2 is the third category, Faces; the click starts StickerPackListActivity with that
        // category as JSON under "StickerPackList".
        StickerPackListActivityTest.row(explore.stickersList, 2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPackListActivity.class.getName(), intent.getComponent().getClassName());
        ApiStickersListResponse.Data category = new Gson().fromJson(intent.getStringExtra("StickerPackList"), ApiStickersListResponse.Data.class);
        assertEquals("Faces", category.name);

        StickerPackListActivity list = Robolectric.buildActivity(StickerPackListActivity.class, intent).setup().get();
        // Packs load in an AsyncTask; the lock is clicked only after that task has finished.
        StickerPackListActivityTest.await(() -> list.packLoadTask.getStatus() == AsyncTask.Status.FINISHED);
        View lock = StickerPackListActivityTest.row((RecyclerView) list.findViewById(R.id.sticker_pack_list), 1).findViewById(R.id.add_button_on_list);
        // No rewarded ad is queued yet, so the click ends in an error toast and no dialog is
        // showing.
        lock.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Queues an ad, so the same click now opens the unlock dialog.
        RewardedAds.setNextAd(new RewardedAds.RewardedAd());
        lock.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(NetworkUtils.isPackUnlocked(list, "gold"));
        // Watching the ad unlocks "gold", confirms with a toast and dismisses the dialog.
        dialog.findViewById(R.id.btn_watch_ad).performClick();
        assertEquals("You've unlocked Gold smiles sticker pack.", ShadowToast.getTextOfLatestToast());
        assertTrue(NetworkUtils.isPackUnlocked(list, "gold"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void searchFiltersTheTabShown() throws Exception {
        introSeen();
        MainActivity activity = launch();
        FragServerStickersListAndSavedStickersList tabs = find(activity.getSupportFragmentManager(), FragServerStickersListAndSavedStickersList.class);
        ServerStickersFragment explore = explore(activity);
        // The query filters the tab on screen: "dog" leaves only the Animals category on Explore.
        tabs.searchView.setQuery("dog", false);
        waitFor(() -> explore.stickersAdapter.getItemCount() == 1);
        assertEquals("Animals", categoryAt(explore, 0));
        tabs.searchView.setQuery("", false);
        waitFor(() -> explore.stickersAdapter.getItemCount() == 3);

        // Saved holds the default packs of the store: here the two packs of the first category.
        for (StickerPack pack : explore.stickers.get(0).getStickerPack()) {
            pack.setDefaultPack(true);
            StickerPackRepository.stickerPacks.add(pack);
        }
        // Switches to Saved; the query typed next filters only this tab.
        tabs.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        FragStickerMakerList saved = (FragStickerMakerList) tabs.pagerAdapter.getItem(1);
        waitFor(() -> saved.adapter.getItemCount() == 2);
        tabs.searchView.setQuery("dog", false);
        waitFor(() -> saved.adapter.getItemCount() == 1);
        assertEquals("Dogs", saved.adapter.filteredPacks.get(0).name);
        // Explore still has three categories, so the search on the Saved tab did not touch it.
        assertEquals(3, explore.stickersAdapter.getItemCount());
    }
}
