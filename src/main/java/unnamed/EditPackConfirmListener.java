/*
 * Checks the trimmed name first, then the creator, and sets an error on the first empty field
 * while the dialog stays open. When both are filled, it changes the activity's pack object and
 * shows the new values in the header views. It then saves the whole repository list before
 * dismissing the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fendaza.stickerstudio.appstickerpacks.StickerPackDetailsActivity;

/**
 * OK of the edit-pack dialog. An empty name or creator keeps the dialog open with an error on the
 * field; otherwise the pack gets both, the header shows them, the store is saved and the dialog
 * closes.
 */
public class EditPackConfirmListener implements View.OnClickListener {
    public final StickerPackDetailsActivity activity;
    public final EditText titleBox;
    public final EditText creatorBox;
    public final AlertDialog dialog;

    public EditPackConfirmListener(StickerPackDetailsActivity activity, EditText titleBox, EditText creatorBox, AlertDialog dialog) {
        this.activity = activity;
        this.titleBox = titleBox;
        this.creatorBox = creatorBox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so input made only of spaces is rejected. For example, "  Cats " is stored as
        // "Cats".
        String name = titleBox.getText().toString().trim();
        String creator = creatorBox.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            titleBox.setError("Pack name is required");
            return;
        }
        if (TextUtils.isEmpty(creator)) {
            creatorBox.setError("Creator is required");
            return;
        }
        activity.stickerPack.setName(name);
        activity.stickerPack.setPublisher(creator);
        activity.packNameView.setText(name);
        activity.authorView.setText(creator);
        // The change reaches storage only through the repository's list, so the pack edited above
        // must be the object that list holds.
        StickerPackUtils.saveStickerPacks(StickerPackRepository.stickerPacks, activity);
        dialog.dismiss();
    }
}
