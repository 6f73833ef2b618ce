package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appstatussaver.WhatsAppStatusModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Status thumbnails for a StatusListFragment; videos carry a play mark.
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusHolder> {

    public final StatusListFragment fragment;
    public final ArrayList<WhatsAppStatusModel> statuses;
    public final boolean canSave;

    public StatusAdapter(StatusListFragment fragment, ArrayList<WhatsAppStatusModel> statuses, boolean canSave) {
        this.fragment = fragment;
        this.statuses = statuses;
        this.canSave = canSave;
    }

    @NonNull
    @Override
    public StatusHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemWhatsappStatusViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_whatsapp_status_view, parent, false);
        return new StatusHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull StatusHolder holder, int position) {
        WhatsAppStatusModel status = statuses.get(position);
        File file = new File(status.path);
        Glide.with(fragment).load(status.uri).centerCrop().into(holder.binding.imThumbnail);
        holder.binding.imPlay.setVisibility(StatusFolders.isVideo(file) ? View.VISIBLE : View.GONE);
        holder.binding.imSave.setVisibility(canSave ? View.VISIBLE : View.GONE);
        holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.openFullView(holder.getAdapterPosition());
            }
        });
        holder.binding.imSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.saveStatus(file);
            }
        });
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    public static class StatusHolder extends RecyclerView.ViewHolder {
        public final ItemWhatsappStatusViewBinding binding;

        public StatusHolder(ItemWhatsappStatusViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
