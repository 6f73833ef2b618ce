/*
 * Handles the regular option in the pack type sheet by setting the fragment's type, closing the
 * sheet and opening the create dialog.
 */
package unnamed;

import android.view.View;

import com.fendaza.stickerstudio.fragments.FragStickerMakerList;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The regular pack type: closes the sheet and asks for the new pack's name and creator.
 */
public class RegularPackOptionListener implements View.OnClickListener {
    public final FragStickerMakerList fragment;
    public final BottomSheetDialog dialog;

    public RegularPackOptionListener(FragStickerMakerList fragment, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before the create dialog opens, so that dialog sees a regular pack type.
        fragment.isAnimated = false;
        dialog.dismiss();
        // This is a static call on FragStickerMakerList that takes the fragment and the flag true.
        FragStickerMakerList.showCreatePackDialog(fragment, true);
    }
}
