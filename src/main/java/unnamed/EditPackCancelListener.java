/*
 * Negative-button handler of the edit-pack dialog; it reads no field.
 */
package unnamed;

import android.content.DialogInterface;

import com.fendaza.stickerstudio.appstickerpacks.StickerPackDetailsActivity;

/**
 * Cancel of the edit-pack dialog: closes it and leaves the pack as it is.
 */
public class EditPackCancelListener implements DialogInterface.OnClickListener {
    public final StickerPackDetailsActivity activity;

    public EditPackCancelListener(StickerPackDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() rather than dismiss(), so a cancel listener on the dialog also runs.
        dialog.cancel();
    }
}
