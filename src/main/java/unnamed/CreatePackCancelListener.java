/*
 * Negative-button handler for the create-pack dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.fendaza.stickerstudio.fragments.FragStickerMakerList;

/**
 * Closes the create-pack dialog; no pack is made.
 */
public class CreatePackCancelListener implements DialogInterface.OnClickListener {
    public final FragStickerMakerList fragment;

    public CreatePackCancelListener(FragStickerMakerList fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() rather than dismiss(), so a cancel listener set on the dialog also runs.
        dialog.cancel();
    }
}
