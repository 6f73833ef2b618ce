/*
 * Activity-result callback that forwards the result code and data to the shared BaseActivity
 * handler, using the fragment's activity as context.
 */
package unnamed;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.fendaza.stickerstudio.fragments.FragStickerMakerList;

/**
 * WhatsApp's answer to the sticker maker's add request, handled as BaseActivity handles it.
 */
public class EnablePackResultCallback implements ActivityResultCallback<ActivityResult> {
    public final FragStickerMakerList fragment;

    public EnablePackResultCallback(FragStickerMakerList fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // The fragment may be detached when the result arrives. In that case there is no activity
        // and the result is dropped.
        if (fragment.getLifecycleActivity() != null) {
            BaseActivity.showAddPackResult(fragment.getLifecycleActivity(), result.getResultCode(), result.getData());
        }
    }
}
