/*
 * Three flows share this base. The add request goes out under ADD_PACK and comes back through
 * onActivityResult to showAddPackResult. preparePack copies images on a new thread and returns to
 * the main thread to update the repository and call back. showLoading and hideLoading share one
 * lazily created ProgressDialog. The pack list is changed only on the main thread, and only after
 * every image has been copied.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appstickerpacks.StickerContentProvider;
import com.fendaza.stickerstudio.models.Sticker;
import com.fendaza.stickerstudio.models.StickerPack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

/**
 * Base of the app's screens. Adds a stored pack to WhatsApp (addStickerPack), and stores a pack
 * that is not stored yet, such as one of the sticker server's, with its images copied into the
 * app (preparePack), so the content provider can serve it.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Request code matched in onActivityResult; results for other codes only reach super.
     */
    public static final int ADD_PACK = 200;
    /**
     * Extra names placed on the enable intent in addStickerPack.
     */
    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";

    /**
     * Called on the main thread with the newly stored pack, never with the pack passed to
     * preparePack.
     */
    public interface PackReadyCallback {
        void onPackReady(StickerPack pack);
    }

    /**
     * Created on the first showLoading and reused afterwards; hideLoading accepts it still being
     * null.
     */
    public ProgressDialog loadingDialog;

    /**
     * Asks WhatsApp to add the pack; without an app that takes the request the user is asked to
     * update WhatsApp.
     */
    public void addStickerPack(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra(EXTRA_STICKER_PACK_ID, identifier);
        // The authority names StickerContentProvider, the provider the pack's data is served from.
        intent.putExtra(EXTRA_STICKER_PACK_AUTHORITY, StickerContentProvider.AUTHORITY);
        intent.putExtra(EXTRA_STICKER_PACK_NAME, stickerPackName);
        try {
            // The answer comes back through onActivityResult with ADD_PACK.
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.add_pack_fail_prompt_update_whatsapp, Toast.LENGTH_LONG).show();
        }
    }

    /** Up in the action bar goes back. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs first so fragments and other request codes are handled as usual.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_PACK) {
            showAddPackResult(this, resultCode, data);
        }
    }

    /**
     * WhatsApp's answer to the add request: a pack it refuses comes back cancelled with the
     * reason under "validation_error", which is shown.
     */
    public static void showAddPackResult(Activity activity, int resultCode, Intent data) {
        // Nothing is shown for RESULT_OK, for a cancelled result without data, or for data without
        // validation_error.
        if (resultCode == Activity.RESULT_CANCELED && data != null) {
            String validationError = data.getStringExtra("validation_error");
            if (validationError != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.labal_something_wrong)
                        .setMessage(validationError)
                        .setNegativeButton("OK", null).create();
                alertDialog.show();
            }
        }
    }

    /**
     * Stores the pack as a default pack, with its tray and sticker images copied into the app,
     * then hands the stored pack to the callback on the main thread. Loading shows meanwhile; a
     * failure ends it with a toast and stores nothing.
     */
    public void preparePack(final StickerPack pack, final PackReadyCallback callback) {
        // Shown before the thread starts; both branches below hide it again on the main thread.
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // One cache subdirectory per pack; identifier "p1" gives cache/p1/tray,
                    // cache/p1/sticker0, cache/p1/sticker1 and so on.
                    File cacheDir = new File(getCacheDir(), pack.identifier);
                    cacheDir.mkdirs();
                    // Built from the original's text fields and the local tray Uri; the premium
                    // and ad flags are copied after construction.
                    final StickerPack stored = new StickerPack(pack.identifier, pack.name, pack.publisher,
                            localCopy(pack.getTrayImageUri(), new File(cacheDir, "tray")), pack.publisherEmail,
                            pack.publisherWebsite, pack.privacyPolicyWebsite, pack.licenseAgreementWebsite,
                            pack.isAnimated, getFilesDir(), getContentResolver(), true);
                    stored.isPremium = pack.isPremium;
                    stored.isDisplayAd = pack.isDisplayAd;
                    List<Sticker> stickers = pack.getActualStickers();
                    // Sticker i is copied to file "sticker" + i, added at index i, and read back
                    // at that index to take its emojis, so the original order is kept.
                    for (int i = 0; i < stickers.size(); i++) {
                        stored.addSticker(localCopy(stickers.get(i).getUriAsUri(), new File(cacheDir, "sticker" + i)),
                                getFilesDir(), getContentResolver(), i);
                        stored.getSticker(i).emojis = stickers.get(i).getEmojis();
                    }
                    // The list is changed and saved here on the main thread, never from the worker
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The stored pack is added through getStickerPacks, and the whole
                            // stickerPacks list is then saved.
                            StickerPackRepository.getStickerPacks(BaseActivity.this).add(stored);
                            StickerPackUtils.saveStickerPacks(StickerPackRepository.stickerPacks, BaseActivity.this);
                            hideLoading();
                            callback.onPackReady(stored);
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            Toast.makeText(BaseActivity.this, R.string.labal_something_wrong, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A web image is downloaded to the given file; any other Uri can be read by the content
     * resolver as it is.
     */
    public static Uri localCopy(Uri uri, File file) throws IOException {
        // Only http and https are downloaded; content:, file: and scheme-less Uris are returned
        // unchanged, and then file is not used.
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            return uri;
        }
        // Both streams are closed even when reading fails; the IOException goes to the caller,
        // which in preparePack ends the whole preparation.
        try (InputStream in = new URL(uri.toString()).openStream();
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        // A file: Uri for the downloaded copy, which the content resolver can open.
        return Uri.fromFile(file);
    }

    /**
     * Creates and shows a dialog, so it must run on the main thread. The dialog cannot be
     * cancelled by the user; only hideLoading closes it.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.label_loading));
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // The isShowing check makes repeated calls do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
