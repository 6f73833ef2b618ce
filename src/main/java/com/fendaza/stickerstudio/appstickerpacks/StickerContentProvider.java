/*
 * UriMatcher sorts each request into one of four codes. query builds MatrixCursors from packs
 * loaded through StickerPackRepository on every call, getType names their MIME types, and
 * openAssetFile opens the matching image file read-only. Nothing is cached here, so each answer
 * reflects the packs as they are stored at that moment.
 */
package com.fendaza.stickerstudio.appstickerpacks;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.fendaza.stickerstudio.models.Sticker;
import com.fendaza.stickerstudio.models.StickerPack;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import unnamed.StickerPackRepository;

/**
 * Hands the stored packs to WhatsApp in the form its sticker contract reads: metadata (all packs),
 * metadata/<identifier>, stickers/<identifier> and the image files under
 * stickers_asset/<identifier>/<file name>. Read only.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * Every URI pattern is built from this authority, so it must match the authority the provider
     * is registered under.
     */
    public static final String AUTHORITY = "com.fendaza.stickerstudio.stickercontentprovider";

    public static final String METADATA = "metadata";
    public static final String STICKERS = "stickers";
    public static final String STICKERS_ASSET = "stickers_asset";

    public static final int METADATA_CODE = 1;
    public static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    public static final int STICKERS_CODE = 3;
    public static final int STICKERS_ASSET_CODE = 4;

    /**
     * The column order here is the order of each row built in packCursor; changing one means
     * changing the other.
     */
    public static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
            "animated_sticker_pack"};
    public static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    public static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // A "*" matches exactly one path segment: metadata/abc gives code 2,
        // stickers_asset/abc/1.webp gives code 4, and metadata alone gives code 1.
        MATCHER.addURI(AUTHORITY, METADATA, METADATA_CODE);
        MATCHER.addURI(AUTHORITY, METADATA + "/*", METADATA_CODE_FOR_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, STICKERS + "/*", STICKERS_CODE);
        MATCHER.addURI(AUTHORITY, STICKERS_ASSET + "/*/*", STICKERS_ASSET_CODE);
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up here; packs are read only when a request arrives.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return packCursor(StickerPackRepository.getStickerPacks(getContext()));
            case METADATA_CODE_FOR_SINGLE_PACK: {
                List<StickerPack> packs = new ArrayList<>();
                // An unknown identifier yields an empty cursor that still has all the columns,
                // rather than an error.
                StickerPack pack = StickerPackRepository.getStickerPack(uri.getLastPathSegment(), getContext());
                if (pack != null) {
                    packs.add(pack);
                }
                return packCursor(packs);
            }
            case STICKERS_CODE: {
                MatrixCursor cursor = new MatrixCursor(STICKER_COLUMNS);
                StickerPack pack = StickerPackRepository.getStickerPack(uri.getLastPathSegment(), getContext());
                if (pack != null) {
                    // One row per sticker; emojis are joined with commas, so a list of two becomes
                    // "x,y", and a null list becomes an empty string.
                    for (Sticker sticker : pack.getActualStickers()) {
                        List<String> emojis = sticker.getEmojis();
                        cursor.addRow(new Object[]{sticker.getImageFileName(),
                                emojis == null ? "" : TextUtils.join(",", emojis)});
                    }
                }
                return cursor;
            }
            default:
                // Any URI that is not a cursor pattern, stickers_asset ones included, is rejected
                // by query.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    public MatrixCursor packCursor(List<StickerPack> packs) {
        MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
        for (StickerPack pack : packs) {
            // sticker_pack_icon carries the tray file name, which openAssetFile later matches;
            // whatsapp_will_not_cache_stickers is 0 in every row, and animated_sticker_pack is 1
            // or 0.
            cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile,
                    pack.androidPlayStoreLink, pack.iosAppStoreLink, pack.publisherEmail, pack.publisherWebsite,
                    pack.privacyPolicyWebsite, pack.licenseAgreementWebsite, imageDataVersion(pack), 0, pack.isAnimated ? 1 : 0});
        }
        return cursor;
    }

    /**
     * WhatsApp refreshes its cached images only when this changes: the sticker count and the newest
     * modification time of the pack's files change whenever a sticker is added or deleted or the tray
     * is replaced.
     */
    public static String imageDataVersion(StickerPack pack) {
        // Example: three stickers, the tray modified at 4000 and the newest sticker at 9000 give
        // "3.9000"; a missing file counts as 0, which is what File.lastModified returns for it.
        List<Sticker> stickers = pack.getActualStickers();
        // String.valueOf turns a null path into the text "null" instead of throwing.
        long newest = new File(String.valueOf(pack.getTrayImageUri().getPath())).lastModified();
        for (Sticker sticker : stickers) {
            newest = Math.max(newest, new File(String.valueOf(sticker.getUriAsUri().getPath())).lastModified());
        }
        return stickers.size() + "." + newest;
    }

    @Override
    public String getType(Uri uri) {
        // A dir type marks many rows and an item type one row; stickers_asset files are reported
        // as WebP images.
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + METADATA;
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + METADATA;
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + STICKERS;
            case STICKERS_ASSET_CODE:
                return "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * The tray image is asked for by the pack's sticker_pack_icon name, a sticker by its
     * sticker_file_name; either is opened from the file the pack stores for it.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // The segments are stickers_asset, the pack identifier and the file name, in that order.
        List<String> segments = uri.getPathSegments();
        if (MATCHER.match(uri) != STICKERS_ASSET_CODE) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        StickerPack pack = StickerPackRepository.getStickerPack(segments.get(1), getContext());
        String fileName = segments.get(2);
        Uri fileUri = null;
        if (pack != null) {
            // The tray name is checked first, so a sticker that has the tray's file name is never
            // served.
            if (TextUtils.equals(fileName, pack.trayImageFile)) {
                fileUri = pack.getTrayImageUri();
            } else {
                // There is no break, so if two stickers share a name, the last one's file is
                // opened.
                for (Sticker sticker : pack.getActualStickers()) {
                    if (fileName.equals(sticker.getImageFileName())) {
                        fileUri = sticker.getUriAsUri();
                    }
                }
            }
        }
        // An unknown pack, an unmatched name and a Uri without a path all end here.
        if (fileUri == null || fileUri.getPath() == null) {
            throw new FileNotFoundException("No file " + fileName + " in pack " + segments.get(1));
        }
        // The requested mode is ignored and the file is opened read-only;
        // ParcelFileDescriptor.open throws FileNotFoundException if the file is gone.
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(fileUri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        // Offset 0 with UNKNOWN_LENGTH hands over the whole file.
        return new AssetFileDescriptor(descriptor, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Callers can only read; every write call throws.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
