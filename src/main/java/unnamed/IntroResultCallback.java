/*
 * The fragment is passed in when the callback is made, and onActivityResult redraws that
 * fragment's list.
 */
package unnamed;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.fendaza.stickerstudio.fragments.FragStickerMakerList;

/**
 * Result of the intro launched by {@link FragStickerMakerList}: the list behind it is drawn again
 * when it closes.
 */
public class IntroResultCallback implements ActivityResultCallback<ActivityResult> {
    public final FragStickerMakerList fragment;

    public IntroResultCallback(FragStickerMakerList fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // The adapter may not exist yet, in which case nothing is redrawn. The result code and
        // data are never read, so any way of leaving the intro triggers the redraw.
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
