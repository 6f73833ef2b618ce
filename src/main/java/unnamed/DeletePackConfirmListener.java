/*
 * Removes the shown pack from StickerPackRepository's in-memory list and deletes its folder under
 * the app's files directory recursively. It then writes the remaining list back through
 * StickerPackUtils and closes the screen. The removal comes before the save, so the stored list no
 * longer holds the pack.
 */
package unnamed;

import android.content.DialogInterface;

import com.fendaza.stickerstudio.appstickerpacks.StickerPackDetailsActivity;
import com.fendaza.stickerstudio.models.StickerPack;

import java.io.File;

/**
 * "Yes, delete" of the delete dialog: the pack leaves the store, its directory of images
 * (<filesDir>/<identifier>) is deleted, the store is saved and the screen closes.
 */
public class DeletePackConfirmListener implements DialogInterface.OnClickListener {
    public final StickerPackDetailsActivity activity;

    public DeletePackConfirmListener(StickerPackDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StickerPack pack = activity.stickerPack;
        // The pack is looked up by identifier, so the entry held by the repository is the one
        // removed.
        StickerPackRepository.stickerPacks.remove(StickerPackRepository.getStickerPack(pack.identifier, activity));
        deleteFiles(new File(activity.getFilesDir(), pack.identifier));
        StickerPackUtils.saveStickerPacks(StickerPackRepository.stickerPacks, activity);
        dialog.dismiss();
        activity.finish();
    }

    /**
     * Deletes depth first, removing children before their directory, because a non-empty directory
     * can't be deleted. listFiles() returns null for a plain file or an unreadable path, which
     * ends the recursion. Failed deletes are ignored.
     */
    public static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }
}
