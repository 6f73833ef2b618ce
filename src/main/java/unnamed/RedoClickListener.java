/*
 * Moves the last entry of the eraser's redo lists back onto its undo lists, redraws, and sets the
 * two buttons from the list sizes.
 */
package unnamed;

import android.view.View;

import com.fendaza.stickerstudio.appstickermaker.imageeraser.ImageEraserActivity;

/** Puts the newest undone eraser stroke back on the image. */
public class RedoClickListener implements View.OnClickListener {

    private final ImageEraserActivity activity;

    public RedoClickListener(ImageEraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With an empty redo list, last is −1 and nothing is moved.
        int last = activity.redoPaths.size() - 1;
        if (last >= 0) {
            // The path and its width are taken from the same index, so the paths and widths lists
            // stay paired.
            activity.undoPaths.add(activity.redoPaths.remove(last));
            activity.undoWidths.add(activity.redoWidths.remove(last));
            activity.redrawPaths();
        }
        // The buttons are updated even when nothing was redone, so a stale enabled state is
        // corrected on any click.
        activity.undoButton.setEnabled(activity.undoPaths.size() > 0);
        activity.redoButton.setEnabled(activity.redoPaths.size() > 0);
    }
}
