/*
 * Hosts FragStickerMakerList in a bare AppCompatActivity and drives its own-packs tab. One test
 * creates a pack from the floating button: a name dialog, then CropImageActivity and
 * CreateOwnStickerActivity, then StickerPackDetailsActivity. Another filters existing packs and
 * adds one. Each test starts with StickerPackRepository's static list emptied, the intro
 * preference set and storage permissions granted. pack() builds packs from JSON with Gson, so each
 * test controls the id, name, default flag and sticker count. Results of started activities are
 * fed back through the host's ShadowActivity.
 */
package com.fendaza.stickerstudio.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.test.core.app.ApplicationProvider;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appstickermaker.CreateOwnStickerActivity;
import com.fendaza.stickerstudio.appstickerpacks.StickerPackDetailsActivity;
import com.fendaza.stickerstudio.models.StickerPack;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import unnamed.StickerPackRepository;
import unnamed.StickerPackUtils;

import static com.fendaza.stickerstudio.appstickerpacks.StickerPackListActivityTest.await;
import static com.fendaza.stickerstudio.appstickerpacks.StickerPackListActivityTest.row;

@RunWith(RobolectricTestRunner.class)
public class FragStickerMakerListTest {
    ActivityController<AppCompatActivity> host;

    @Before
    public void setUp() {
        StickerPackRepository.stickerPacks.clear();
        StickerPackRepository.loaded = false;
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit().putBoolean("isAlreadyShown", false).commit();
        shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() runs create, start and resume, so the host is resumed before a fragment is
        // added.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    FragStickerMakerList show(boolean savedTab) {
        FragStickerMakerList fragment = new FragStickerMakerList();
        Bundle args = new Bundle();
        // The flag is keyed by a string resource; with false, the tab lists only packs not marked
        // default, as ownPacksSearchFiltersAndAddAsksWhatsApp shows.
        args.putBoolean(host.get().getString(R.string.txt_isLoadDefaultPackList), savedTab);
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view and adapter exist when show
        // returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static StickerPack pack(String id, String name, boolean isDefault, int stickers) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < stickers; i++) {
            // One sticker entry per index, with imageFileName "0", "1", … and a file URI that
            // points nowhere; stickers=2, for example, gives two comma-separated entries.
            s.append(i > 0 ? "," : "").append("{\"imageFileName\":\"").append(i).append("\",\"uri\":\"file:///none\"}");
        }
        StickerPack pack = new Gson().fromJson("{\"identifier\":\"" + id + "\",\"name\":\"" + name
                + "\",\"publisher\":\"Me\",\"trayImageUri\":\"\",\"stickers\":[" + s + "]}", StickerPack.class);
        pack.setDefaultPack(isDefault);
        return pack;
    }

    @Test
    public void fabRegularNameAndImageMakeANewPackThatOpensAndIsListed() throws Exception {
        FragStickerMakerList fragment = show(false);
        fragment.getView().findViewById(R.id.fabCreatePack).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.optionRegular).performClick();
        // Choosing Regular dismisses the sheet and opens a dialog whose child 0 is the pack name
        // and child 1 the publisher.
        assertFalse(sheet.isShowing());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(1)).setText("Me");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the publisher is filled in, so the positive button leaves the dialog open.
        assertTrue(dialog.isShowing());
        ((EditText) fields.getChildAt(0)).setText("My pack");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With a name added, the dialog closes and the crop activity starts.
        assertFalse(dialog.isShowing());

        // the cropped image goes on to the editor, whose image becomes the tray
        ShadowActivity shadowHost = shadowOf(host.get());
        Intent crop = shadowHost.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        File image = new File(host.get().getCacheDir(), "tray.png");
        // A blank 96×96 PNG in the cache directory is returned as the crop result.
        ImageIO.write(new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB), "png", image);
        shadowHost.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImageView.CropResult(Uri.fromFile(image), 1, null)));
        Intent editor = shadowHost.getNextStartedActivityForResult().intent;
        assertEquals(CreateOwnStickerActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the crop URI as the string extra "resultUri".
        assertEquals(Uri.fromFile(image).toString(), editor.getStringExtra("resultUri"));
        shadowHost.receiveResult(editor, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        // The editor's returned image becomes the tray, and the details activity starts for the
        // new pack.
        Intent details = shadowHost.getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), details.getComponent().getClassName());
        StickerPackDetailsActivity detailsActivity = Robolectric.buildActivity(StickerPackDetailsActivity.class, details).setup().get();
        assertEquals("My pack", ((TextView) detailsActivity.findViewById(R.id.pack_name)).getText().toString());
        assertEquals("Me", ((TextView) detailsActivity.findViewById(R.id.author)).getText().toString());

        // Back on the tab, the pack saved on pause is listed.
        host.pause();
        // The repository is reloaded between pause and resume, and on resume the adapter shows the
        // single saved pack.
        StickerPackRepository.loadStickerPacks(host.get());
        host.resume();
        assertEquals(1, fragment.adapter.getItemCount());
        assertEquals("My pack", fragment.adapter.filteredPacks.get(0).name);
    }

    @Test
    public void ownPacksSearchFiltersAndAddAsksWhatsApp() throws Exception {
        // Two default packs and two own packs; only "c" and "d" belong on this tab.
        StickerPackRepository.stickerPacks.add(pack("a", "Cats", true, 3));
        StickerPackRepository.stickerPacks.add(pack("b", "Dogs", true, 3));
        StickerPackRepository.stickerPacks.add(pack("c", "Mine", false, 3));
        StickerPackRepository.stickerPacks.add(pack("d", "Mine too", false, 2));
        // Saved to storage as well as held in memory before the fragment is shown.
        StickerPackUtils.saveStickerPacks(StickerPackRepository.stickerPacks, host.get());

        FragStickerMakerList own = show(false);
        assertEquals(2, own.adapter.getItemCount());
        Menu menu = new MenuBuilder(host.get());
        // The search view lives in the options menu, so the menu is built by hand with MenuBuilder
        // to reach it.
        own.onCreateOptionsMenu(menu, host.get().getMenuInflater());
        SearchView search = (SearchView) menu.findItem(R.id.ic_menu_search).getActionView();
        // "too" matches only "Mine too", which has two stickers.
        search.setQuery("too", false);
        await(() -> own.adapter.getItemCount() == 1);
        // Adding a pack with two stickers shows the minimum-stickers alert; the three-sticker pack
        // below gets an add intent instead.
        row(own.stickerPackList, 0).findViewById(R.id.add_button_on_list).performClick();
        assertEquals(host.get().getString(R.string.labal_required_min_sticker_before_publish),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        search.setQuery("", false);
        await(() -> own.adapter.getItemCount() == 2);
        // With the query cleared, row 0 is "Mine", id "c".
        row(own.stickerPackList, 0).findViewById(R.id.add_button_on_list).performClick();
        Intent add = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        // The add intent uses WhatsApp's enable-sticker-pack action and carries the pack id as
        // "sticker_pack_id".
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("c", add.getStringExtra("sticker_pack_id"));
    }
}
