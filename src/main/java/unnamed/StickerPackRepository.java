/*
 * Keeps the in-memory copy of the stored packs in one static list. The first getStickerPacks call
 * in a process fills it from the JSON kept under StickerPackUtils.KEY_PACKS. Every later call
 * hands back that same list object, and getStickerPack searches it in order.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.fendaza.stickerstudio.models.StickerPack;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own sticker packs: one list shared by every screen and the content provider, loaded
 * from app storage and written back by StickerPackUtils.saveStickerPacks.
 */
public class StickerPackRepository {
    /**
     * Callers get this very instance, so an edit made through any of them is seen at once by every
     * reader.
     */
    public static ArrayList<StickerPack> stickerPacks = new ArrayList<>();
    /**
     * Set even when nothing was stored, so an empty store is read once per process and not on
     * every call.
     */
    public static boolean loaded = false;

    /**
     * Replaces the list with the stored packs.
     */
    public static void loadStickerPacks(Context context) {
        String json = context.getSharedPreferences(StickerPackUtils.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(StickerPackUtils.KEY_PACKS, null);
        // Cleared first, so a second load replaces the packs instead of appending copies of them.
        stickerPacks.clear();
        if (json != null) {
            List<StickerPack> stored = StickerPackUtils.PACK_GSON.fromJson(json, new TypeToken<List<StickerPack>>() {
            }.getType());
            stickerPacks.addAll(stored);
        }
        loaded = true;
    }

    /**
     * The list, read from storage first if this process has not read it yet.
     */
    public static List<StickerPack> getStickerPacks(Context context) {
        if (!loaded) {
            loadStickerPacks(context);
        }
        return stickerPacks;
    }

    /**
     * The stored pack with this identifier, or null.
     */
    public static StickerPack getStickerPack(String identifier, Context context) {
        for (StickerPack pack : getStickerPacks(context)) {
            // TextUtils.equals treats two nulls as equal, and with duplicate identifiers the first
            // pack in list order is returned.
            if (TextUtils.equals(pack.identifier, identifier)) {
                return pack;
            }
        }
        return null;
    }
}
