/*
 * Updates StickerPackDetailsActivity's progress bar and unlock button for each ad loading outcome.
 * Both failure paths end the progress without ever showing the button.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.fendaza.stickerstudio.appstickerpacks.StickerPackDetailsActivity;

/**
 * The details screen's ad-load outcome: a loaded ad swaps the progress bar for the unlock button;
 * without an ad the progress ends with a toast and the pack stays locked. When a shown ad closes,
 * the action area is set again from the pack's state.
 */
public class UnlockReadyListener implements AdLoadCallback {
    public final StickerPackDetailsActivity activity;

    public UnlockReadyListener(StickerPackDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, "Something went wrong, please try again.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNoInternet() {
        activity.progressBar.setVisibility(View.GONE);
        Toast.makeText(activity, "No internet connection!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDismiss() {
        // Reads the pack's whitelist flag when the ad is dismissed, so the action area reflects
        // the pack's state at that moment.
        StickerPackDetailsActivity.updateVisibility(activity, activity.stickerPack.getIsWhitelisted());
    }

    @Override
    public void onLoaded() {
        activity.progressBar.setVisibility(View.GONE);
        // This is the only path here that makes the unlock button visible.
        activity.unlockPackButton.setVisibility(View.VISIBLE);
    }
}
