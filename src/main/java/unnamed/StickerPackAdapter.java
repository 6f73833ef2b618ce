package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appstickerpacks.StickerPackListActivity;
import com.fendaza.stickerstudio.models.ApiStickersListResponse;
import com.fendaza.stickerstudio.models.Sticker;
import com.fendaza.stickerstudio.models.StickerPack;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Explore list: one row per category with its packs side by side, each pack with its tray, name
 * and first stickers. A row opens the category's pack list. The rows shown are the whole list
 * until a {@link PackFilter} narrows them.
 */
public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackAdapter.CategoryHolder> {

    /** Stickers previewed per pack. */
    public static final int PREVIEW_STICKERS = 4;

    public final Context context;
    public final ArrayList<ApiStickersListResponse.Data> categories;
    public List<ApiStickersListResponse.Data> filteredCategories;

    public StickerPackAdapter(Context context, ArrayList<ApiStickersListResponse.Data> categories) {
        this.context = context;
        this.categories = categories;
        this.filteredCategories = categories;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_explorelist, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        final ApiStickersListResponse.Data category = filteredCategories.get(position);
        holder.categoryName.setText(category.name);
        View.OnClickListener openCategory = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StickerPackListActivity.class);
                intent.putExtra("StickerPackList", new Gson().toJson(category));
                context.startActivity(intent);
            }
        };
        holder.itemView.setOnClickListener(openCategory);
        holder.packs.setAdapter(new PackPreviewAdapter(category.getStickerPack() == null
                ? new ArrayList<StickerPack>() : category.getStickerPack(), openCategory));
    }

    @Override
    public int getItemCount() {
        return filteredCategories.size();
    }

    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public final TextView categoryName;
        public final RecyclerView packs;

        public CategoryHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.txtCategoryName);
            packs = itemView.findViewById(R.id.rvCategoryPacks);
            packs.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
    }

    /**
     * The packs of one category (item_explore_inner_list); a click opens the category.
     */
    public static class PackPreviewAdapter extends RecyclerView.Adapter<PackPreviewAdapter.PackHolder> {
        public final List<StickerPack> packs;
        public final View.OnClickListener clickListener;

        public PackPreviewAdapter(List<StickerPack> packs, View.OnClickListener clickListener) {
            this.packs = packs;
            this.clickListener = clickListener;
        }

        @Override
        public PackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PackHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_explore_inner_list, parent, false));
        }

        @Override
        public void onBindViewHolder(PackHolder holder, int position) {
            StickerPack pack = packs.get(position);
            holder.packName.setText(pack.name);
            Glide.with(holder.trayImage).load(pack.getTrayImageUri()).into(holder.trayImage);
            List<Sticker> stickers = pack.getActualStickers();
            holder.stickers.setAdapter(new StickerGridAdapter(stickers.subList(0, Math.min(PREVIEW_STICKERS, stickers.size()))));
            holder.itemView.setOnClickListener(clickListener);
        }

        @Override
        public int getItemCount() {
            return packs.size();
        }

        public static class PackHolder extends RecyclerView.ViewHolder {
            public final ImageView trayImage;
            public final TextView packName;
            public final RecyclerView stickers;

            public PackHolder(View itemView) {
                super(itemView);
                trayImage = itemView.findViewById(R.id.imgTrayImage);
                packName = itemView.findViewById(R.id.txtPackName);
                stickers = itemView.findViewById(R.id.rvPackStickers);
                stickers.setLayoutManager(new GridLayoutManager(itemView.getContext(), PREVIEW_STICKERS));
            }
        }
    }

    /**
     * Sticker images of a pack preview (item_exploreinneritemgridadapter).
     */
    public static class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.StickerHolder> {
        public final List<Sticker> stickers;

        public StickerGridAdapter(List<Sticker> stickers) {
            this.stickers = stickers;
        }

        @Override
        public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StickerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exploreinneritemgridadapter, parent, false));
        }

        @Override
        public void onBindViewHolder(StickerHolder holder, int position) {
            Glide.with(holder.image).load(stickers.get(position).getUriAsUri()).into(holder.image);
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }

        public static class StickerHolder extends RecyclerView.ViewHolder {
            public final ImageView image;

            public StickerHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.imgSticker);
            }
        }
    }

    /**
     * Keeps the categories whose name, or the name of one of whose packs, holds the query (any
     * case). An empty query shows the whole list again.
     */
    public class PackFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT).trim();
            List<ApiStickersListResponse.Data> result;
            if (query.isEmpty()) {
                result = categories;
            } else {
                result = new ArrayList<>();
                for (ApiStickersListResponse.Data category : new ArrayList<>(categories)) {
                    if (matches(category.name, query)) {
                        result.add(category);
                        continue;
                    }
                    if (category.getStickerPack() != null) {
                        for (StickerPack pack : category.getStickerPack()) {
                            if (matches(pack.name, query)) {
                                result.add(category);
                                break;
                            }
                        }
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = result;
            results.count = result.size();
            return results;
        }

        private boolean matches(String text, String query) {
            return text != null && text.toLowerCase(Locale.ROOT).contains(query);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredCategories = (List<ApiStickersListResponse.Data>) results.values;
            notifyDataSetChanged();
        }
    }
}
