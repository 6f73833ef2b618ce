/*
 * Finishes adding a non-stored pack after preparation. It looks the pack up again by identifier
 * through the repository, hides the loading indicator, and adds the looked-up pack only if the
 * lookup found one.
 */
package com.fendaza.stickerstudio.appstickerpacks;

import com.fendaza.stickerstudio.models.StickerPack;

import unnamed.BaseActivity;
import unnamed.StickerPackRepository;

public class PackSelectCallback implements BaseActivity.PackReadyCallback {

    public final PackActionListener listener;

    public PackSelectCallback(PackActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPackReady(StickerPack selectedPack) {
        StickerPack mStickerPack = StickerPackRepository.getStickerPack(selectedPack.getIdentifier(), listener.activity);
        listener.activity.hideLoading();
        if (mStickerPack != null) {
            listener.activity.addStickerPack(mStickerPack.getIdentifier(), mStickerPack.getName());
        }
    }
}
