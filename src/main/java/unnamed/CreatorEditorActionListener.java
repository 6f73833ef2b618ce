/*
 * Lets the keyboard submit the create-pack dialog from the creator field by clicking the positive
 * button, so the dialog's own OK handling runs.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.fendaza.stickerstudio.fragments.FragStickerMakerList;

/**
 * The keyboard's done key in the creator field presses the dialog's OK.
 */
public class CreatorEditorActionListener implements TextView.OnEditorActionListener {
    public final FragStickerMakerList fragment;
    public final Button positiveButton;

    public CreatorEditorActionListener(FragStickerMakerList fragment, Button positiveButton) {
        this.fragment = fragment;
        this.positiveButton = positiveButton;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            positiveButton.performClick();
            // Returning true marks the action as handled. Other actions return false and keep the
            // keyboard's default behaviour.
            return true;
        }
        return false;
    }
}
