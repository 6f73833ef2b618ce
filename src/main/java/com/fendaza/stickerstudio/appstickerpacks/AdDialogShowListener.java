/*
 * Starts loading a rewarded ad only once the unlock dialog is shown. It hands the dialog's
 * progress bar, loading text and watch button to the load callback, which swaps the loading state
 * for the button.
 */
package com.fendaza.stickerstudio.appstickerpacks;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AdDialogShowListener implements DialogInterface.OnShowListener {

    public final PackActionListener listener;
    public final ProgressBar progressBar;
    public final TextView loadingText;
    public final Button watchAdButton;

    public AdDialogShowListener(PackActionListener listener, ProgressBar progressBar, TextView loadingText, Button watchAdButton) {
        this.listener = listener;
        this.progressBar = progressBar;
        this.loadingText = loadingText;
        this.watchAdButton = watchAdButton;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // A new callback is built for each show and bound to this dialog, so load results close or
        // update this dialog.
        listener.activity.adHelper.loadRewardedAd(new AdWatchCallback(this, dialog));
    }
}
