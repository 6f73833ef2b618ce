/*
 * Adapter over a list of files. It inflates item_file_view through data binding and loads each
 * file with Glide as a center-cropped thumbnail. The play mark is shown only for files
 * StatusFolders.isVideo accepts. The list is stored as given, so its owner changes it and then
 * notifies the adapter. Taps go to the listener with the holder's current position and the file at
 * that position.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendaza.stickerstudio.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Thumbnails of the downloaded Instagram files; videos carry a play mark. A tap is handed to the
 * listener with the file's position.
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {

    public final Activity activity;
    public final ArrayList<File> files;
    public final FileItemListener listener;

    public FileAdapter(Activity activity, ArrayList<File> files, FileItemListener listener) {
        this.activity = activity;
        this.files = files;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching it, because RecyclerView adds the item view itself.
        ItemFileViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.item_file_view, parent, false);
        return new FileHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull FileHolder holder, int position) {
        File file = files.get(position);
        // Glide loads off the main thread and replaces any earlier request on this view when the
        // holder is reused.
        Glide.with(activity).load(file).centerCrop().into(holder.binding.imThumbnail);
        holder.binding.imPlay.setVisibility(StatusFolders.isVideo(file) ? View.VISIBLE : View.GONE);
        // A new click listener is set on every bind. It reads the holder's position at click time
        // rather than the bound position, which can be out of date after inserts or removals.
        holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getAdapterPosition(), files.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public static class FileHolder extends RecyclerView.ViewHolder {
        public final ItemFileViewBinding binding;

        public FileHolder(ItemFileViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
