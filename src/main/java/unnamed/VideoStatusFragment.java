/*
 * Reuses the status list screen, scanning the shared status folders and keeping only the files
 * isVideo accepts.
 */
package unnamed;

import java.io.File;

/**
 * The video statuses WhatsApp keeps.
 */
public class VideoStatusFragment extends StatusListFragment {

    @Override
    public File[] getFolders() {
        return StatusFolders.statusDirs;
    }

    @Override
    public boolean accepts(File file) {
        return StatusFolders.isVideo(file);
    }
}
