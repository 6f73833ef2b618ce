/*
 * Tests for StickerPackListActivity launched with a category JSON in the "StickerPackList" extra
 * holding three packs: cats with 3 stickers, dogs with 2, and premium gold with 3. clearStore
 * empties the static repository before each test. await polls a condition while idling the main
 * looper, and row() lays out the list so view holders exist. One test serves images from a
 * StickerServer stub; the other only needs the JSON, and its static helpers are reused by the
 * details-activity tests.
 */
package com.fendaza.stickerstudio.appstickerpacks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.stubs.StickerServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import unnamed.StickerPackRepository;

@RunWith(RobolectricTestRunner.class)
public class StickerPackListActivityTest {

    @Before
    public void clearStore() {
        StickerPackRepository.stickerPacks.clear();
        // Resetting both the list and the loaded flag keeps packs from earlier tests from showing
        // up.
        StickerPackRepository.loaded = false;
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of a 10 ms sleep and a looper idle, about 5 s; the final assertTrue
        // fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * Stickers are numbered from 1, so pack("dogs", "Dogs", false, 2, url) gives 1.png and 2.png.
     * Every pack points at the same images/cats/ paths under url, with publisher "Studio".
     */
    static String pack(String id, String name, boolean premium, int stickers, String url) {
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= stickers; i++) {
            s.append(i > 1 ? "," : "").append("{\"imageFileName\":\"").append(i).append(".png\",\"uri\":\"")
                    .append(url).append("images/cats/").append(i).append(".png\"}");
        }
        return "{\"identifier\":\"" + id + "\",\"name\":\"" + name + "\",\"publisher\":\"Studio\",\"isPremium\":" + premium
                + ",\"trayImageUri\":\"" + url + "images/cats/tray.png\",\"stickers\":[" + s + "]}";
    }

    static StickerPackListActivity start(String url) throws Exception {
        // The order cats, dogs, gold fixes the unfiltered adapter positions 0, 1 and 2.
        String json = "{\"name\":\"Animals\",\"stickerPack\":[" + pack("cats", "Cats", false, 3, url) + ","
                + pack("dogs", "Dogs", false, 2, url) + "," + pack("gold", "Gold cats", true, 3, url) + "]}";
        Intent intent = new Intent().putExtra("StickerPackList", json);
        StickerPackListActivity a = Robolectric.buildActivity(StickerPackListActivity.class, intent).setup().get();
        // The whitelist reload on resume resets any filter, so it has to be done first.
        await(() -> a.packLoadTask.getStatus() == AsyncTask.Status.FINISHED);
        return a;
    }

    static View row(StickerPackListActivity a, int position) {
        return row((RecyclerView) a.findViewById(R.id.sticker_pack_list), position);
    }

    public static View row(RecyclerView list, int position) {
        // Measures and lays out again before each lookup so the holder at position is bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsThePacksFiltersOnSubmitAndOpensDetails() throws Exception {
        StickerPackListActivity a = start("http://127.0.0.1:1/");
        assertEquals(3, a.adapter.getItemCount());
        assertEquals("Dogs", ((TextView) row(a, 1).findViewById(R.id.sticker_pack_title)).getText().toString());

        Menu menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.ic_menu_search).getActionView();
        // Submitting "cats" leaves Cats and Gold cats, so position 1 is now the gold pack, as the
        // identifier in the details extra shows.
        search.setQuery("cats", true);
        await(() -> a.adapter.getItemCount() == 2);

        row(a, 1).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("DetailStickersList").contains("\"identifier\":\"gold\""));

        // The home item finishes the activity.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void addStoresThePackAndAsksWhatsAppOrExplainsTheMinimum() throws Exception {
        StickerServer server = StickerServer.start();
        try {
            // The stub server is stopped in finally even when an assertion fails.
            StickerPackListActivity a = start(server.url);
            row(a, 0).findViewById(R.id.add_button_on_list).performClick();
            // Adding runs asynchronously, so the test waits for the result-bound intent.
            await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
            Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
            assertEquals("cats", add.getStringExtra("sticker_pack_id"));
            assertEquals("com.fendaza.stickerstudio.stickercontentprovider", add.getStringExtra("sticker_pack_authority"));
            assertEquals("Cats", add.getStringExtra("sticker_pack_name"));
            // The stored copy holds the downloaded images.
            assertEquals("file", StickerPackRepository.getStickerPack("cats", a).getActualStickers().get(2).getUriAsUri().getScheme());

            // Dogs has two stickers, so the add click shows the minimum dialog and starts no
            // activity.
            row(a, 1).findViewById(R.id.add_button_on_list).performClick();
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(error.isShowing());
            assertEquals(a.getString(R.string.labal_required_min_sticker_before_publish), shadowOf(error).getMessage().toString());
            assertNull(shadowOf(a).getNextStartedActivityForResult());
        } finally {
            server.stop();
        }
    }
}
