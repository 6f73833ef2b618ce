/*
 * Handles the result of playing a rewarded ad for one locked pack. An error or a missing
 * connection shows a toast and closes the unlock dialog. On reward, the pack's identifier is
 * recorded as unlocked through NetworkUtils and a toast names the unlocked pack.
 */
package com.fendaza.stickerstudio.appstickerpacks;

import android.widget.Toast;

import unnamed.AdRewardCallback;
import unnamed.NetworkUtils;

public class UnlockResultCallback implements AdRewardCallback {

    public final WatchAdClickListener watchAdClickListener;

    public UnlockResultCallback(WatchAdClickListener watchAdClickListener) {
        this.watchAdClickListener = watchAdClickListener;
    }

    @Override
    public void onError() {
        Toast.makeText(watchAdClickListener.listener.activity, "Something went wrong, please try again.", Toast.LENGTH_LONG).show();
        watchAdClickListener.dialog.dismiss();
    }

    @Override
    public void onNoInternet() {
        Toast.makeText(watchAdClickListener.listener.activity, "No internet connection!", Toast.LENGTH_LONG).show();
        watchAdClickListener.dialog.dismiss();
    }

    @Override
    public void onRewarded() {
        // The unlock is stored under the identifier of the pack held by the click listener that
        // started the ad.
        NetworkUtils.setPackUnlocked(watchAdClickListener.listener.activity, watchAdClickListener.pack.getIdentifier());
        String toastMessage = "You've unlocked " + watchAdClickListener.pack.getName() + " sticker pack.";
        Toast.makeText(watchAdClickListener.listener.activity, toastMessage, Toast.LENGTH_LONG).show();
    }
}
