/*
 * Holds the activity link, the unlock dialog and the locked pack for one dialog. On a button tap
 * it asks the ad helper to play the rewarded ad, and the results go to an UnlockResultCallback
 * built on this listener.
 */
package com.fendaza.stickerstudio.appstickerpacks;

import android.app.Dialog;
import android.view.View;

import com.fendaza.stickerstudio.models.StickerPack;

public class WatchAdClickListener implements View.OnClickListener {

    public final PackActionListener listener;
    public final Dialog dialog;
    public final StickerPack pack;

    public WatchAdClickListener(PackActionListener listener, Dialog dialog, StickerPack stickerPack) {
        this.listener = listener;
        this.dialog = dialog;
        this.pack = stickerPack;
    }

    @Override
    public void onClick(View view) {
        listener.activity.adHelper.showRewardedAd(new UnlockResultCallback(this));
    }
}
