/*
 * Stores the whole pack list as one JSON string in private preferences, which
 * StickerPackRepository reads back with the same Gson. It also asks each WhatsApp variant's
 * content provider whether a pack has already been added.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.fendaza.stickerstudio.appstickerpacks.StickerContentProvider;
import com.fendaza.stickerstudio.models.StickerPack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * The store's file side: packs are kept as JSON in the app's private preferences, and WhatsApp is
 * asked whether it already has a pack.
 */
public class StickerPackUtils {
    public static final String PREFS_NAME = "sticker_packs";
    public static final String KEY_PACKS = "sticker_packs_json";

    /**
     * Gson for stored packs: a Uri is written as its string form and parsed back.
     */
    public static final Gson PACK_GSON = new GsonBuilder().registerTypeHierarchyAdapter(Uri.class, new TypeAdapter<Uri>() {
        @Override
        public void write(JsonWriter out, Uri value) throws IOException {
            out.value(value.toString());
        }

        @Override
        public Uri read(JsonReader in) throws IOException {
            return Uri.parse(in.nextString());
        }
    }.nullSafe()).create();

    public static void saveStickerPacks(List<StickerPack> stickerPacks, Context context) {
        // Replaces the stored list as a whole. apply updates the in-memory preferences at once and
        // writes to disk in the background, so a later read in this process already sees the new
        // JSON.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_PACKS, PACK_GSON.toJson(stickerPacks)).apply();
    }

    /**
     * True when WhatsApp (or WhatsApp Business) reports through its whitelist provider that it
     * has the pack of this app's provider. Without either app the answer is false.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        // The consumer app is asked first, then the business app. The first one whose result
        // column holds 1 decides, and any other answer moves on to the next package.
        for (String whatsAppPackage : new String[]{"com.whatsapp", "com.whatsapp.w4b"}) {
            Uri uri = new Uri.Builder().scheme("content")
                    .authority(whatsAppPackage + ".provider.sticker_whitelist_check")
                    .appendPath("is_whitelisted")
                    .appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                    .appendQueryParameter("identifier", identifier).build();
            // A null cursor, as from a missing provider, skips that app. The cursor is closed on
            // every path, and the exception getColumnIndexOrThrow raises for an absent column
            // lands in the catch.
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()
                        && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1) {
                    return true;
                }
            } catch (RuntimeException e) {
                // The app is missing or does not answer: not whitelisted there.
            }
        }
        return false;
    }
}
