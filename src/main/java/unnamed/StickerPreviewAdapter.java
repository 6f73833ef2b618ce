/*
 * Binds a pack's sticker slots to square preview cells. Size, padding and failure image are fixed
 * once per holder when it is created. Each bind sets the slot's image, its position tag and a
 * fresh click handler. One expanded view is shared by all cells and is shown or hidden only
 * through this adapter.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.models.Sticker;
import com.fendaza.stickerstudio.models.StickerPack;

/**
 * The details grid: one cell per slot of the pack, empty slots included. Each cell carries its
 * position as an Integer tag and reports taps to the screen's click listener; a tap on a filled
 * cell also shows the sticker large in the expanded view, which a tap or Back hides again.
 */
public class StickerPreviewAdapter extends RecyclerView.Adapter<StickerPreviewAdapter.StickerPreviewViewHolder> {
    public final LayoutInflater layoutInflater;
    public final int errorResource;
    public final int cellSize;
    public final int cellPadding;
    public final StickerPack stickerPack;
    public final SimpleDraweeView expandedStickerView;
    public final View.OnClickListener onClickListener;

    public StickerPreviewAdapter(LayoutInflater layoutInflater, int errorResource, int cellSize, int cellPadding,
                                 StickerPack stickerPack, SimpleDraweeView expandedStickerView,
                                 View.OnClickListener onClickListener) {
        this.layoutInflater = layoutInflater;
        this.errorResource = errorResource;
        this.cellSize = cellSize;
        this.cellPadding = cellPadding;
        this.stickerPack = stickerPack;
        this.expandedStickerView = expandedStickerView;
        this.onClickListener = onClickListener;
        // A tap on the enlarged sticker closes it, so the screen does not need a handler of its
        // own for that view.
        expandedStickerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideExpandedSticker();
            }
        });
    }

    @Override
    public StickerPreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the item view itself.
        View itemView = layoutInflater.inflate(R.layout.sticker_image_item, parent, false);
        StickerPreviewViewHolder holder = new StickerPreviewViewHolder(itemView);
        // Done only at creation, because recycled holders keep these settings across binds.
        ViewGroup.LayoutParams layoutParams = holder.stickerPreviewView.getLayoutParams();
        layoutParams.height = cellSize;
        layoutParams.width = cellSize;
        holder.stickerPreviewView.setLayoutParams(layoutParams);
        holder.stickerPreviewView.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        // Shown in place of the sticker when its image fails to load, instead of a blank cell.
        holder.stickerPreviewView.getHierarchy().setFailureImage(errorResource);
        return holder;
    }

    @Override
    public void onBindViewHolder(StickerPreviewViewHolder holder, int position) {
        final Sticker sticker = stickerPack.getSticker(position);
        // Set again on every bind, because a recycled cell may have held another slot before.
        holder.stickerPreviewView.setTag(position);
        // An empty slot has no Uri, so the cell shows its placeholder, the empty-slot shape.
        holder.stickerPreviewView.setImageURI(sticker.getUriAsUri());
        // A new listener on every bind captures this slot's sticker, so a recycled cell never
        // enlarges a sticker from an earlier position.
        holder.stickerPreviewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only filled slots enlarge. A tap on an empty slot still reaches onClickListener
                // below, which also runs after any enlargement.
                if (!TextUtils.isEmpty(sticker.getImageFileName())) {
                    expandedStickerView.setImageURI(sticker.getUriAsUri());
                    expandedStickerView.setVisibility(View.VISIBLE);
                }
                onClickListener.onClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts every slot, so empty ones get cells too, and getSticker must accept each index
        // below this size.
        return stickerPack.getStickers().size();
    }

    public boolean isStickerExpanded() {
        // Any state other than VISIBLE, including the INVISIBLE set by hideExpandedSticker, reads
        // as not expanded.
        return expandedStickerView.getVisibility() == View.VISIBLE;
    }

    public void hideExpandedSticker() {
        // INVISIBLE keeps the view's place in the layout, so hiding it does not shift the views
        // around it.
        expandedStickerView.setVisibility(View.INVISIBLE);
    }

    public static class StickerPreviewViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView stickerPreviewView;

        public StickerPreviewViewHolder(View itemView) {
            super(itemView);
            // The cell layout must contain a view with id sticker_preview, or this field is null
            // and onCreateViewHolder fails when it reads it.
            stickerPreviewView = itemView.findViewById(R.id.sticker_preview);
        }
    }
}
