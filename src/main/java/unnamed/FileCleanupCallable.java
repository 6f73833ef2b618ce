/*
 * Task that deletes the request entry's file when it exists and then reports true; when the file
 * is missing, it returns the validator's verdict on the entry key, or false for a null key.
 */
package unnamed;

import java.util.concurrent.Callable;

public class FileCleanupCallable implements Callable {
    public final CacheRequest request;

    public FileCleanupCallable(CacheRequest request) {
        this.request = request;
    }

    @Override
    public Object call() {
        CacheEntry cacheEntry = this.request.entry;
        if (!cacheEntry.fileRef.get().exists()) {
            String key = cacheEntry.getKey();
            return key != null && cacheEntry.validator.validate(key);
        }
        cacheEntry.fileRef.get().delete();
        return true;
    }
}
