/*
 * A status list that looks only in the shared status folders and keeps only the files
 * StatusFolders judges to be images.
 */
package unnamed;

import java.io.File;

/**
 * The image statuses WhatsApp keeps.
 */
public class ImageStatusFragment extends StatusListFragment {

    @Override
    public File[] getFolders() {
        return StatusFolders.statusDirs;
    }

    @Override
    public boolean accepts(File file) {
        return StatusFolders.isImage(file);
    }
}
