package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.fendaza.stickerstudio.R;

import java.io.File;

/**
 * The statuses saved into the app's saved folder, images and videos together.
 */
public class SavedStatusFragment extends StatusListFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHistoryListBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_history_list, container, false);
        recyclerView = binding.rvHistory;
        emptyText = binding.tvNoHistory;
        return binding.getRoot();
    }

    @Override
    public File[] getFolders() {
        return new File[]{StatusFolders.savedDir};
    }

    @Override
    public boolean accepts(File file) {
        return StatusFolders.isImage(file) || StatusFolders.isVideo(file);
    }

    @Override
    public boolean canSave() {
        return false;
    }
}
