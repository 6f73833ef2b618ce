package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaza.stickerstudio.R;
import com.fendaza.stickerstudio.appstatussaver.FullViewActivity;
import com.fendaza.stickerstudio.appstatussaver.WhatsAppStatusModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A grid of status files, newest first, rebuilt each time the tab is resumed (the pager resumes
 * only the tab shown, so a status saved on one tab is listed when the Saved tab is selected). A tap opens
 * FullViewActivity at that file; the save button copies a status into the saved folder.
 */
public abstract class StatusListFragment extends Fragment {

    public ArrayList<File> files = new ArrayList<>();
    public RecyclerView recyclerView;
    public TextView emptyText;
    public StatusAdapter adapter;

    /** The folders this tab lists. */
    public abstract File[] getFolders();

    /** Whether a file of those folders belongs on this tab. */
    public abstract boolean accepts(File file);

    /** Statuses can be saved; the saved files themselves cannot. */
    public boolean canSave() {
        return true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentWhatsappStatusListBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_whatsapp_status_list, container, false);
        recyclerView = binding.rvStatus;
        emptyText = binding.tvNoStatus;
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFiles();
    }

    public void loadFiles() {
        files = new ArrayList<>();
        for (File folder : getFolders()) {
            File[] found = folder.listFiles();
            if (found != null) {
                for (File file : found) {
                    if (file.isFile() && accepts(file)) {
                        files.add(file);
                    }
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return Long.compare(o2.lastModified(), o1.lastModified());
            }
        });
        ArrayList<WhatsAppStatusModel> statuses = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            statuses.add(new WhatsAppStatusModel(file.getName(), Uri.fromFile(file), file.getAbsolutePath(), String.valueOf(i)));
        }
        adapter = new StatusAdapter(this, statuses, canSave());
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
        emptyText.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void openFullView(int position) {
        Intent intent = new Intent(getContext(), FullViewActivity.class);
        intent.putExtra("ImageDataFile", files);
        intent.putExtra("Position", position);
        startActivity(intent);
    }

    public void saveStatus(File status) {
        try {
            StatusFolders.save(status);
            Toast.makeText(getContext(), R.string.status_saved, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
