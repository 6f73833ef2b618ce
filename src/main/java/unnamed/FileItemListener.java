/*
 * Click callback that the downloaded-file grid's adapter calls.
 */
package unnamed;

import java.io.File;

/**
 * Told which downloaded file was tapped, with its position in the list shown.
 */
public interface FileItemListener {

    void onItemClick(int position, File path);
}
