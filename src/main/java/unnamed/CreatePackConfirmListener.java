/*
 * Validates the create-pack dialog's two fields and, when both are filled, stores them as static
 * defaults on the fragment class before closing the dialog. The name is checked first, so the
 * creator field is not checked until the name is filled in. Only a new pack goes on to the
 * cropper; otherwise the defaults are just updated.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fendaza.stickerstudio.fragments.FragStickerMakerList;
import com.theartofdev.edmodo.cropper.CropImageActivity;

/**
 * OK of the create-pack dialog. An empty name or creator keeps the dialog open with an error on
 * that field. Otherwise both are kept for the new pack, the dialog closes, and a new pack goes on
 * to its tray image: the cropper opens, its result goes on to the sticker editor through the
 * fragment's cropImageLauncher, and the image the editor returns comes back through its
 * getImageLauncher.
 */
public class CreatePackConfirmListener implements View.OnClickListener {
    public final FragStickerMakerList fragment;
    public final EditText titleText;
    public final EditText creatorText;
    public final AlertDialog dialog;
    /**
     * Decides whether confirming starts the tray-image flow.
     */
    public final boolean isNewStickerPack;

    public CreatePackConfirmListener(FragStickerMakerList fragment, EditText titleText, EditText creatorText,
                                     AlertDialog dialog, boolean isNewStickerPack) {
        this.fragment = fragment;
        this.titleText = titleText;
        this.creatorText = creatorText;
        this.dialog = dialog;
        this.isNewStickerPack = isNewStickerPack;
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so a name made only of spaces counts as empty.
        String title = titleText.getText().toString().trim();
        String creator = creatorText.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            titleText.setError("Pack name is required");
            return;
        }
        if (TextUtils.isEmpty(creator)) {
            creatorText.setError("Creator is required");
            return;
        }
        // Static fields shared by every fragment instance, so the values remain after this dialog
        // is gone.
        FragStickerMakerList.defaultPackName = title;
        FragStickerMakerList.defaultPublisher = creator;
        // Reached only after both checks pass; the early returns above leave the dialog open for
        // correction.
        dialog.dismiss();
        if (isNewStickerPack) {
            // Uses the fragment's activity as the Intent's context; the launcher registered on the
            // fragment receives the crop result.
            fragment.cropImageLauncher.launch(new Intent(fragment.getLifecycleActivity(), CropImageActivity.class));
        }
    }
}
