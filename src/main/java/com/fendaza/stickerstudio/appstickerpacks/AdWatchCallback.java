/*
 * Reacts to the outcome of a rewarded-ad load for one unlock dialog. An error or a missing
 * connection shows a toast on the list activity and closes the dialog. A successful load hides the
 * spinner and loading text and reveals the watch button.
 */
package com.fendaza.stickerstudio.appstickerpacks;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import unnamed.AdLoadCallback;

public class AdWatchCallback implements AdLoadCallback {

    public final AdDialogShowListener dialogShowListener;
    public final DialogInterface dialog;

    public AdWatchCallback(AdDialogShowListener dialogShowListener, DialogInterface dialog) {
        this.dialogShowListener = dialogShowListener;
        this.dialog = dialog;

    }

    @Override
    public void onError() {
        Toast.makeText(dialogShowListener.listener.activity, "Something went wrong, please try again.", Toast.LENGTH_LONG).show();
        dialog.dismiss();
    }

    @Override
    public void onNoInternet() {
        Toast.makeText(dialogShowListener.listener.activity, "No internet connection!", Toast.LENGTH_LONG).show();
        dialog.dismiss();
    }

    @Override
    public void onDismiss() {
        dialog.dismiss();
    }

    @Override
    public void onLoaded() {
        dialogShowListener.progressBar.setVisibility(View.GONE);
        dialogShowListener.loadingText.setVisibility(View.GONE);
        dialogShowListener.watchAdButton.setVisibility(View.VISIBLE);
    }
}
