/*
 * Handles the two actions a pack row can raise in the list adapter. A locked pack opens a custom
 * unlock dialog: its show listener begins the ad load and its button plays the ad. An add request
 * does one of three things: it adds a stored pack at once, prepares a non-stored pack and adds it
 * from the ready callback, or warns that the pack has too few stickers.
 */
package com.fendaza.stickerstudio.appstickerpacks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.models.StickerPack;

import unnamed.StickerPackListAdapter;

public class PackActionListener implements StickerPackListAdapter.OnPackActionListener {

    /**
     * The dialog and ad callbacks use this activity for context, the ad helper and the add
     * methods.
     */
    public final StickerPackListActivity activity;

    public PackActionListener(StickerPackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLockedPackClick(StickerPack stickerPack) {

        Dialog dialog = new Dialog(activity, R.style.WatchAdDialog);
        dialog.setContentView(R.layout.custom_dialog_unlock);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView packText = dialog.findViewById(R.id.pack_text);
        TextView loadingText = dialog.findViewById(R.id.loading_text);
        Button watchAdBtn = dialog.findViewById(R.id.btn_watch_ad);
        ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);

        packText.setText(stickerPack.getName() + " sticker pack is locked");

        dialog.setOnShowListener(new AdDialogShowListener(this, progressBar, loadingText, watchAdBtn));
        watchAdBtn.setOnClickListener(new WatchAdClickListener(this, dialog, stickerPack));

        dialog.show();
    }


    @Override
    public void onAddPackClick(StickerPack stickerPack, boolean isStored) {
        // Packs with fewer than three actual stickers are rejected. For example, a pack with two
        // shows the alert, while one with three goes on to be added.
        if (stickerPack.getActualStickers().size() >= 3) {
            if (isStored) {
                activity.addStickerPack(stickerPack.getIdentifier(), stickerPack.getName());
            } else {
                // The pack is added later, from PackSelectCallback, once preparation reports it
                // ready.
                activity.preparePack(stickerPack, new PackSelectCallback(this));
            }
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(activity)
                    .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }).create();
            alertDialog.setTitle(activity.getString(R.string.labal_something_wrong));
            alertDialog.setMessage(activity.getString(R.string.labal_required_min_sticker_before_publish));
            alertDialog.show();
        }
    }
}
