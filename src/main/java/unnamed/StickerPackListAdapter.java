/*
 * Shows sticker packs as RecyclerView rows and lets a text filter narrow which rows appear.
 * onBindViewHolder reads the row's pack from filteredPacks, loads its tray and preview images
 * through Glide and sets the action button to one of three states. Row taps and button taps go out
 * through the two listener interfaces. PackFilter builds a new list from packs, and publishResults
 * swaps it into filteredPacks and redraws, so these two fields are the state shared by binding and
 * filtering.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.models.Sticker;
import com.fendaza.stickerstudio.models.StickerPack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One row per pack: tray, name, publisher, the first stickers (as many as fit, see
 * {@link ListLayoutListener}) and an action button: a lock for a premium pack not yet unlocked, a
 * mark for a pack WhatsApp already has, else add. The rows shown are {@link #filteredPacks}, the
 * whole list until a {@link PackFilter} narrows it.
 */
public class StickerPackListAdapter extends RecyclerView.Adapter<StickerPackListAdapter.PackViewHolder> {

    public interface OnPackClickListener {
        void onPackClick(StickerPack pack);
    }

    public interface OnPackActionListener {
        /** isStored tells whether the pack is already in the local pack store. */
        void onAddPackClick(StickerPack pack, boolean isStored);

        void onLockedPackClick(StickerPack pack);
    }

    /**
     * The full list that PackFilter searches; the adapter never changes its contents.
     */
    public List<StickerPack> packs;
    /**
     * The rows actually bound and counted; it is the same list object as packs until a filter
     * result replaces it.
     */
    public List<StickerPack> filteredPacks;
    public final OnPackClickListener clickListener;
    public final OnPackActionListener actionListener;
    /**
     * Public and read on every bind, so a new value shows on rows as they are next bound.
     */
    public int maxPreviewCount = 4;

    public StickerPackListAdapter(List<StickerPack> packs, OnPackClickListener clickListener, OnPackActionListener actionListener) {
        this.packs = packs;
        this.filteredPacks = packs;
        this.clickListener = clickListener;
        this.actionListener = actionListener;
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row layout params from the parent.
        return new PackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_packs_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PackViewHolder holder, int position) {
        // Final so the click listeners below capture this row's pack; position indexes
        // filteredPacks, which getItemCount also counts.
        final StickerPack pack = filteredPacks.get(position);
        holder.title.setText(pack.name);
        holder.publisher.setText(pack.publisher);
        Glide.with(holder.trayImage).load(pack.getTrayImageUri()).into(holder.trayImage);

        // A recycled holder still holds the previous pack's previews, so they are cleared before
        // new ones are added.
        holder.previews.removeAllViews();
        List<Sticker> stickers = pack.getActualStickers();
        int size = holder.itemView.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        // Example: with maxPreviewCount 4, a pack of 3 stickers gets 3 previews and a pack of 30
        // gets 4.
        for (int i = 0; i < Math.min(maxPreviewCount, stickers.size()); i++) {
            ImageView preview = new ImageView(holder.itemView.getContext());
            preview.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            holder.previews.addView(preview);
            Glide.with(preview).load(stickers.get(i).getUriAsUri()).into(preview);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onPackClick(pack);
            }
        });
        // The lock check comes first, so a premium pack that is not unlocked shows the lock even
        // if WhatsApp already has it.
        if (pack.isPremium && !NetworkUtils.isPackUnlocked(holder.itemView.getContext(), pack.identifier)) {
            holder.actionButton.setImageResource(R.drawable.ic_pack_locked);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onLockedPackClick(pack);
                }
            });
        } else if (pack.getIsWhitelisted()) {
            holder.actionButton.setImageResource(R.drawable.ic_pack_added);
            // A recycled button may still carry a lock or add listener, so it is cleared;
            // setClickable(false) must come after, because setOnClickListener makes the view
            // clickable even when given null.
            holder.actionButton.setOnClickListener(null);
            holder.actionButton.setClickable(false);
        } else {
            holder.actionButton.setImageResource(R.drawable.ic_pack_add);
            // Setting a listener also makes the button clickable again if a whitelisted row had
            // turned that off.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The store lookup runs at tap time, so it reflects the store when the user
                    // taps, not when the row was bound.
                    actionListener.onAddPackClick(pack, StickerPackRepository.getStickerPack(pack.identifier, v.getContext()) != null);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return filteredPacks.size();
    }

    public static class PackViewHolder extends RecyclerView.ViewHolder {
        public final ImageView trayImage;
        public final TextView title;
        public final TextView publisher;
        public final LinearLayout previews;
        public final ImageView actionButton;

        public PackViewHolder(View itemView) {
            super(itemView);
            trayImage = itemView.findViewById(R.id.sticker_pack_tray_image);
            title = itemView.findViewById(R.id.sticker_pack_title);
            publisher = itemView.findViewById(R.id.sticker_pack_publisher);
            previews = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
            actionButton = itemView.findViewById(R.id.add_button_on_list);
        }
    }

    /**
     * Keeps the packs whose name or publisher holds the query (any case). An empty query shows the
     * whole list again.
     */
    public class PackFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint counts as empty. Example: "  Cats " becomes "cats", which matches
            // a pack named "Funny CATS".
            String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT).trim();
            List<StickerPack> result;
            if (query.isEmpty()) {
                // The result is packs itself, so filteredPacks becomes the full list object again.
                result = packs;
            } else {
                result = new ArrayList<>();
                // Loops over a copy taken here, so changes made to packs after the copy do not
                // affect this loop.
                for (StickerPack pack : new ArrayList<>(packs)) {
                    // A null name or publisher simply fails to match on that field.
                    if ((pack.name != null && pack.name.toLowerCase(Locale.ROOT).contains(query))
                            || (pack.publisher != null && pack.publisher.toLowerCase(Locale.ROOT).contains(query))) {
                        result.add(pack);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = result;
            results.count = result.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering always stores a List<StickerPack> in values;
            // notifyDataSetChanged rebinds every row.
            filteredPacks = (List<StickerPack>) results.values;
            notifyDataSetChanged();
        }
    }
}
