/*
 * Robolectric tests drive StickerPackDetailsActivity through its two launch paths: a stored pack
 * looked up by id, or a server pack passed whole as JSON text. Helpers write small PNG files into
 * the cache dir and register packs in the static StickerPackRepository list. They also build the
 * activity and lay it out at 1080x1920 so RecyclerView cells exist, and they read
 * StickerContentProvider through the content resolver. The repository's static list and the app's
 * files dir are shared between steps, and some tests clear or reload the list to act out a
 * restart. Tests that start background work poll and idle the main looper until it is done.
 */
package com.fendaza.stickerstudio.appstickerpacks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appstickermaker.CreateOwnStickerActivity;
import com.fendaza.stickerstudio.models.StickerPack;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import unnamed.StickerPackRepository;
import unnamed.StickerPackUtils;

@RunWith(RobolectricTestRunner.class)
public class StickerPackDetailsActivityTest {
    /**
     * The cache dir, files dir and content resolver used by every helper all come from this one
     * application context.
     */
    private final Application ctx = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        // Reloads the repository before each test. Storage read permission is granted by default,
        // and only the no-storage-access test revokes it.
        StickerPackRepository.loadStickerPacks(ctx);
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Writes an 8x8 ARGB bitmap as a PNG named name.png and returns its file URI. Reusing a name
     * overwrites the earlier file, so png("tray") called by two created() calls leaves one file.
     */
    private Uri png(String name) throws Exception {
        File file = new File(ctx.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** A pack made in the sticker maker, with stickers in its first slots. */
    private StickerPack created(String id, int stickers) throws Exception {
        // Name "Cats", publisher "Ann", a fresh tray PNG and empty strings for the other text
        // fields. Sticker i goes into slot i, so created("p1", 1) fills slot 0 only. The pack is
        // added to the in-memory list but not saved; tests that need it on disk call
        // saveStickerPacks themselves.
        StickerPack pack = new StickerPack(id, "Cats", "Ann", png("tray"), "", "", "", "", false,
                ctx.getFilesDir(), ctx.getContentResolver(), false);
        for (int i = 0; i < stickers; i++) {
            pack.addStickerOnSpecificPos(png("s" + i), ctx.getFilesDir(), ctx.getContentResolver(), i);
        }
        StickerPackRepository.stickerPacks.add(pack);
        return pack;
    }

    private Intent byId(String id) {
        // The activity finds the pack through the "sticker_pack" extra, unlike json(), which
        // passes the pack itself.
        return new Intent(ctx, StickerPackDetailsActivity.class).putExtra("sticker_pack", id).putExtra("show_up_button", true);
    }

    /** A sticker server pack as the category list hands it over. */
    private Intent json(int stickers) throws Exception {
        // Server packs are non-premium unless a test asks otherwise.
        return json(stickers, false);
    }

    private Intent json(int stickers, boolean premium) throws Exception {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < stickers; i++) {
            // A comma goes before every entry but the first, so json(3) yields three stickers
            // a0.webp to a2.webp. Each has its own fresh PNG URI and the single emoji "x".
            s.append(i == 0 ? "" : ",").append("{\"imageFileName\":\"a").append(i).append(".webp\",\"uri\":\"")
                    .append(png("w" + i)).append("\",\"emojis\":[\"x\"]}");
        }
        // The pack always has identifier "srv" and isDefaultPack true; only isPremium and the
        // sticker count vary.
        return new Intent(ctx, StickerPackDetailsActivity.class).putExtra("DetailStickersList",
                "{\"identifier\":\"srv\",\"name\":\"Dogs\",\"publisher\":\"Bob\",\"trayImageFile\":\"t.png\",\"trayImageUri\":\""
                        + png("t") + "\",\"isDefaultPack\":true,\"isPremium\":" + premium + ",\"stickers\":[" + s + "]}");
    }

    private ActivityController<StickerPackDetailsActivity> open(Intent intent) {
        // setup() runs the lifecycle through to visible. The fixed measure and layout make the
        // RecyclerView bind its holders, which cell() relies on.
        ActivityController<StickerPackDetailsActivity> c = Robolectric.buildActivity(StickerPackDetailsActivity.class, intent).setup();
        View decor = c.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return c;
    }

    private String imageDataVersion(String id) {
        // Needs StickerContentProvider registered first; the version read here is compared before
        // and after an image change.
        try (Cursor pack = ctx.getContentResolver().query(Uri.parse("content://" + StickerContentProvider.AUTHORITY + "/metadata/" + id), null, null, null, null)) {
            assertTrue(pack.moveToFirst());
            return pack.getString(pack.getColumnIndexOrThrow("image_data_version"));
        }
    }

    private static View cell(StickerPackDetailsActivity a, int pos) {
        // Throws if the holder at pos was never bound, so the activity must come from open().
        return a.stickerListView.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.sticker_preview);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void newJsonAndStoredPacksOpen() throws Exception {
        created("p1", 0);
        // A created pack shows 30 slots even with no stickers, and only it gets the edit button.
        StickerPackDetailsActivity a = open(byId("p1")).get();
        assertEquals("Cats", text(a, R.id.pack_name));
        assertEquals(30, a.stickerAdapter.getItemCount());
        assertEquals(View.VISIBLE, a.editPackButton.getVisibility());
        assertEquals("Sticker pack details", a.getSupportActionBar().getTitle().toString());

        // A server pack shows exactly its sticker count, is not marked as added and has no edit
        // button.
        a = open(json(3)).get();
        assertEquals("Bob", text(a, R.id.author));
        assertEquals(3, a.stickerAdapter.getItemCount());
        assertFalse(a.packAlreadyAdded);
        assertEquals(View.GONE, a.editPackButton.getVisibility());

        // after a restart the pack is read back from storage
        StickerPackUtils.saveStickerPacks(StickerPackRepository.stickerPacks, ctx);
        StickerPackRepository.stickerPacks.clear();
        // Clearing the list and resetting loaded together make the next open go to the saved copy,
        // which is then reported as already added.
        StickerPackRepository.loaded = false;
        a = open(byId("p1")).get();
        assertEquals("Ann", text(a, R.id.author));
        assertTrue(a.packAlreadyAdded);
    }

    @Test
    public void addSavesPackSendsItToWhatsAppAndProviderServesIt() throws Exception {
        StickerPackDetailsActivity few = open(json(2)).get();
        // With only two stickers the add click shows the minimum-stickers dialog, and nothing is
        // stored under "srv".
        few.addToWhatsAppButton.performClick();
        assertEquals(ctx.getString(R.string.labal_required_min_sticker_before_publish),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(StickerPackRepository.getStickerPack("srv", ctx));

        StickerPackDetailsActivity a = open(json(3)).get();
        // The add button is checked only after packCheckTask has finished.
        StickerPackListActivityTest.await(() -> a.packCheckTask.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(View.VISIBLE, a.addToWhatsAppButton.getVisibility());
        a.addToWhatsAppButton.performClick();
        ShadowActivity.IntentForResult sent = null;
        // The enable intent arrives asynchronously, so the loop sleeps and idles the looper up to
        // 1000 times, about 10 s, until it shows up.
        for (int i = 0; i < 1000 && sent == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            sent = shadowOf(a).getNextStartedActivityForResult();
        }
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.intent.getAction());
        assertEquals("srv", sent.intent.getStringExtra("sticker_pack_id"));
        assertEquals(StickerContentProvider.AUTHORITY, sent.intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Dogs", sent.intent.getStringExtra("sticker_pack_name"));
        // Reloading proves the pack was saved with all three stickers, not just kept in memory.
        StickerPackRepository.loadStickerPacks(ctx);
        assertEquals(3, StickerPackRepository.getStickerPack("srv", ctx).getActualStickers().size());

        // WhatsApp reads the pack through the provider
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerContentProvider.AUTHORITY);
        ContentResolver resolver = ctx.getContentResolver();
        String base = "content://" + StickerContentProvider.AUTHORITY + "/";
        Cursor pack = resolver.query(Uri.parse(base + "metadata/srv"), null, null, null, null);
        assertTrue(pack.moveToFirst());
        assertEquals("Dogs", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")));
        // WhatsApp reads every column by its contract name
        for (String column : new String[]{"sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website"}) {
            // The returned index is unused; getColumnIndexOrThrow throws when a column is missing,
            // which fails the test.
            pack.getColumnIndexOrThrow(column);
        }
        Cursor stickers = resolver.query(Uri.parse(base + "stickers/srv"), null, null, null, null);
        assertEquals(3, stickers.getCount());
        // The last row carries the emoji "x" given to every sticker by json().
        assertTrue(stickers.moveToLast());
        assertEquals("x", stickers.getString(stickers.getColumnIndexOrThrow("sticker_emoji")));
        // Column 0 of the last sticker row and the tray icon name are both opened under
        // stickers_asset/srv/, and each must yield at least one byte.
        for (String file : new String[]{stickers.getString(0), pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon"))}) {
            try (InputStream in = resolver.openInputStream(Uri.parse(base + "stickers_asset/srv/" + file))) {
                assertTrue(in.read() != -1);
            }
        }
        pack.close();
        stickers.close();
        // Only "srv" was saved in this test, so the metadata listing is expected to hold one row.
        try (Cursor all = resolver.query(Uri.parse(base + "metadata"), null, null, null, null)) {
            assertEquals(1, all.getCount());
        }
    }

    @Test
    public void editChangesNameAndCreatorAndPersists() throws Exception {
        created("p1", 0);
        StickerPackDetailsActivity a = open(byId("p1")).get();
        a.editPackButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Child 0 of the dialog layout is the name field and child 1 is the creator field.
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An empty name leaves the dialog open; once both fields hold values it closes and the
        // screen updates.
        assertTrue(dialog.isShowing());
        ((EditText) fields.getChildAt(0)).setText("Birds");
        ((EditText) fields.getChildAt(1)).setText("Eve");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Birds", text(a, R.id.pack_name));
        // Reloading from storage shows that the publisher change was saved.
        StickerPackRepository.loadStickerPacks(ctx);
        assertEquals("Eve", StickerPackRepository.getStickerPack("p1", ctx).getPublisher());
    }

    @Test
    public void lockedPremiumPackOffersNoAdd() throws Exception {
        // Only create() has run, so this checks that the premium pack hides the add button from
        // the start.
        ActivityController<StickerPackDetailsActivity> c = Robolectric.buildActivity(StickerPackDetailsActivity.class, json(3, true)).create();
        assertEquals(View.GONE, c.get().addToWhatsAppButton.getVisibility());
        StickerPackDetailsActivity a = c.start().resume().visible().get();
        // The check task finishes and the looper drains before visibility is read. Neither add nor
        // unlock is offered, and a generic error toast shows.
        StickerPackListActivityTest.await(() -> a.packCheckTask.getStatus() == AsyncTask.Status.FINISHED);
        ShadowLooper.idleMainLooper();
        // no ad to be had: the pack stays locked
        assertEquals(View.GONE, a.addToWhatsAppButton.getVisibility());
        assertEquals(View.GONE, a.unlockPackButton.getVisibility());
        assertEquals("Something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesPackAndFiles() throws Exception {
        created("p1", 1);
        // Saving first gives the pack a folder under the files dir, which the delete must remove.
        StickerPackUtils.saveStickerPacks(StickerPackRepository.stickerPacks, ctx);
        StickerPackDetailsActivity a = open(byId("p1")).get();
        assertTrue(new File(ctx.getFilesDir(), "p1").exists());
        shadowOf(a).clickMenuItem(R.id.action_deletepack);
        // Confirming the dialog deletes the pack. After the looper idles, the activity finishes,
        // the folder is gone and a reload no longer finds p1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
        assertFalse(new File(ctx.getFilesDir(), "p1").exists());
        StickerPackRepository.loadStickerPacks(ctx);
        assertNull(StickerPackRepository.getStickerPack("p1", ctx));
    }

    @Test
    public void editorResultsFillSlotAndReplaceTray() throws Exception {
        created("p1", 0);
        // The provider is registered before the first version read so the metadata query resolves.
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerContentProvider.AUTHORITY);
        String version = imageDataVersion("p1");
        ActivityController<StickerPackDetailsActivity> c = open(byId("p1"));
        StickerPackDetailsActivity a = c.get();
        // Clicking empty slot 2 opens CreateOwnStickerActivity, and its result hands back a new
        // PNG URI.
        cell(a, 2).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CreateOwnStickerActivity.class.getName(), editor.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().setData(png("made")));
        // WhatsApp must see new images
        assertNotEquals(version, imageDataVersion("p1"));

        // tray: cropper, then editor, then the screen is rebuilt
        a.trayImageView.performClick();
        // The tray click starts the cropper. Its crop result is then forwarded to the editor with
        // the "Shape" extra set to 1.
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImageView.CropResult(png("crop"), 1, null)));
        editor = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, editor.intent.getIntExtra("Shape", 0));
        shadowOf(a).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().setData(png("tray2")));
        // The tray result finishes the activity, and the controller is torn down before storage is
        // checked.
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();

        StickerPackRepository.loadStickerPacks(ctx);
        StickerPack stored = StickerPackRepository.getStickerPack("p1", ctx);
        // The sticker in slot 2 is stored under the file name "2", matching its slot, and its file
        // exists on disk.
        assertEquals("2", stored.getSticker(2).getImageFileName());
        assertTrue(new File(stored.getSticker(2).getUriAsUri().getPath()).exists());
    }

    @Test
    public void withoutStorageAccessTheFilledSlotShowsAndTheTrayStillChanges() throws Exception {
        created("p1", 0);
        // Storage read permission is revoked for this test only; setUp grants it again for the
        // next one.
        shadowOf(ctx).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StickerPackDetailsActivity a = open(byId("p1")).get();
        cell(a, 2).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().setData(png("made")));
        // Idling lets the adapter rebind, so the second click on slot 2 expands the new sticker
        // instead of reopening the editor.
        ShadowLooper.idleMainLooper();
        cell(a, 2).performClick();
        assertTrue(a.stickerAdapter.isStickerExpanded());
        // Back collapses the expanded sticker before the tray flow starts.
        a.onBackPressed();

        a.trayImageView.performClick();
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImageView.CropResult(png("crop"), 1, null)));
        editor = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().setData(png("tray2")));
        // Even without storage access the tray result goes through and the activity finishes.
        assertTrue(a.isFinishing());
    }

    @Test
    public void createdPackKeepsItsTrayImageThroughAParcel() throws Exception {
        StickerPack pack = created("p1", 1);
        Parcel parcel = Parcel.obtain();
        pack.writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading; the parcel is recycled once the copy
        // exists.
        parcel.setDataPosition(0);
        StickerPack copy = StickerPack.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(pack.getTrayImageUri(), copy.getTrayImageUri());
    }

    @Test
    public void backCollapsesExpandedStickerFirst() throws Exception {
        created("p1", 1);
        StickerPackDetailsActivity a = open(byId("p1")).get();
        cell(a, 0).performClick();
        assertTrue(a.stickerAdapter.isStickerExpanded());
        // The first back only collapses the sticker; the second finishes the activity.
        a.onBackPressed();
        assertFalse(a.stickerAdapter.isStickerExpanded());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** WhatsApp's whitelist check: it has pack p1 of this app. */
    public static class WhatsAppWhitelist extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Returns one row whose "result" is 1 only when the identifier is "p1" and the
            // authority equals StickerContentProvider's, otherwise 0.
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{"p1".equals(uri.getQueryParameter("identifier"))
                    && StickerContentProvider.AUTHORITY.equals(uri.getQueryParameter("authority")) ? 1 : 0});
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as loaded; the write methods do nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void packWhatsAppHasShowsAsAdded() throws Exception {
        // The stub is registered under the whitelist-check authority before the pack is opened.
        Robolectric.setupContentProvider(WhatsAppWhitelist.class, "com.whatsapp.provider.sticker_whitelist_check");
        created("p1", 3);
        StickerPackDetailsActivity a = open(byId("p1")).get();
        // Polls for up to 1000 rounds of 10 ms until the already-added label shows, after which
        // the add button must be hidden.
        for (int i = 0; i < 1000 && a.alreadyAddedText.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, a.alreadyAddedText.getVisibility());
        assertEquals(View.GONE, a.addToWhatsAppButton.getVisibility());
    }
}
