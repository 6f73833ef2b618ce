/*
 * Links the colour picker to the sticker text editor through CreateOwnStickerActivity, whose
 * fontEditText must already exist when a colour is picked, or the view update throws.
 */
package unnamed;

import com.fendaza.stickerstudio.appstickermaker.CreateOwnStickerActivity;
import com.fendaza.stickerstudio.appstickermaker.models.Global;

/** Keeps the picked text background colour and shows it behind the text being typed. */
public class BackgroundColorListener implements ColorPickerDialog.OnColorPickedListener {

    private final CreateOwnStickerActivity activity;

    public BackgroundColorListener(CreateOwnStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorPicked(int color) {
        // The same int goes to the global store and to the view, so the kept colour and the shown
        // background always match after a pick.
        Global.setColor(color);
        activity.fontEditText.setBackgroundColor(color);
    }
}
