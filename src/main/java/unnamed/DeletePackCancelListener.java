/*
 * Negative-button handler of the pack delete confirmation. It uses dismiss(), so a cancel listener
 * on the dialog is not triggered.
 */
package unnamed;

import android.content.DialogInterface;

import com.fendaza.stickerstudio.appstickerpacks.StickerPackDetailsActivity;

/**
 * "No" of the delete dialog: closes it and keeps the pack.
 */
public class DeletePackCancelListener implements DialogInterface.OnClickListener {
    public final StickerPackDetailsActivity activity;

    public DeletePackCancelListener(StickerPackDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
