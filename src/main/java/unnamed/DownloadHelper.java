/*
 * Creates StatusFolders.downloadDir, with any missing parent folders, unless it already exists.
 */
package unnamed;

/**
 * Readies the Instagram downloads folder before a download is queued into it.
 */
public class DownloadHelper {

    public static void init() {
        if (!StatusFolders.downloadDir.exists()) {
            StatusFolders.downloadDir.mkdirs();
        }
    }
}
