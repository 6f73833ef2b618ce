/*
 * Submits the edit-pack dialog from the creator field by clicking its OK button. This happens on
 * the keyboard's done action or on a hardware Enter key press.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.fendaza.stickerstudio.appstickerpacks.StickerPackDetailsActivity;

/**
 * The keyboard's done (or enter) on the creator field presses the dialog's OK button.
 */
public class EditPackEditorActionListener implements TextView.OnEditorActionListener {
    public final StickerPackDetailsActivity activity;
    public final Button okButton;

    public EditPackEditorActionListener(StickerPackDetailsActivity activity, Button okButton) {
        this.activity = activity;
        this.okButton = okButton;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            okButton.performClick();
            return true;
        }
        return false;
    }
}
