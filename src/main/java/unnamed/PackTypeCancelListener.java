/*
 * Listens for a click on the sheet's cancel button and closes the sheet.
 */
package unnamed;

import android.view.View;

import com.fendaza.stickerstudio.fragments.FragStickerMakerList;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Closes the pack type sheet without choosing a type.
 */
public class PackTypeCancelListener implements View.OnClickListener {
    public final FragStickerMakerList fragment;
    public final BottomSheetDialog dialog;

    public PackTypeCancelListener(FragStickerMakerList fragment, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the sheet closes; the fragment's pack type flag keeps whatever value it had.
        dialog.dismiss();
    }
}
