/*
 * Runs when the intro screen returns, whatever its result code, and redraws the fragment's whole
 * list.
 */
package unnamed;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Result of the intro launched by {@link ServerStickersFragment}: the list loaded behind the intro
 * is drawn again when it closes.
 */
public class StickersLauncherCallback implements ActivityResultCallback<ActivityResult> {

    public final ServerStickersFragment fragment;

    public StickersLauncherCallback(ServerStickersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // A null adapter means there is no list to redraw yet, so the result is ignored.
        if (fragment.stickersAdapter != null) {
            fragment.stickersAdapter.notifyDataSetChanged();
        }
    }
}
