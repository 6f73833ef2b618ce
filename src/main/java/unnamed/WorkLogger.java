/*
 * Thin forwarders to WorkManager's Logger: createTag adds its prefix, and get returns the shared
 * logger.
 */
package unnamed;

import androidx.work.Logger;

/**
 * WorkManager's logger under the names the worker code uses.
 */
public class WorkLogger {

    public static String createTag(String tag) {
        return Logger.tagWithPrefix(tag);
    }

    public static Logger get() {
        return Logger.get();
    }
}
