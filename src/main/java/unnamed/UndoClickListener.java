/*
 * Moves the newest stroke and its width from the activity's undo lists to its redo lists, redraws
 * the image, then refreshes both buttons.
 */
package unnamed;

import android.view.View;

import com.fendaza.stickerstudio.appstickermaker.imageeraser.ImageEraserActivity;

/** Takes the newest eraser stroke off the image and keeps it for redo. */
public class UndoClickListener implements View.OnClickListener {

    private final ImageEraserActivity activity;

    public UndoClickListener(ImageEraserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The path and width lists share indices, so both lose the same last entry. For example,
        // three strokes give last = 2, and stroke 2 moves to redo. With no strokes last is -1, and
        // only the buttons are refreshed.
        int last = activity.undoPaths.size() - 1;
        if (last >= 0) {
            activity.redoPaths.add(activity.undoPaths.remove(last));
            activity.redoWidths.add(activity.undoWidths.remove(last));
            activity.redrawPaths();
        }
        activity.undoButton.setEnabled(activity.undoPaths.size() > 0);
        activity.redoButton.setEnabled(activity.redoPaths.size() > 0);
    }
}
