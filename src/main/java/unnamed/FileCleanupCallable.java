package unnamed;

import java.util.concurrent.Callable;

public class FileCleanupCallable implements Callable {
    public final CacheRequest owner;

    public FileCleanupCallable(CacheRequest request) {
        this.owner = request;
    }

    @Override
    public Object call() {
        CacheEntry cacheEntry = this.owner.entry;
        boolean z = false;
        if (!cacheEntry.fileRef.get().exists()) {
            String key = cacheEntry.getKey();
            if (key != null && cacheEntry.validator.validate(key)) {
                z = true;
            }
            return Boolean.valueOf(z);
        }
        cacheEntry.fileRef.get().delete();
        return true;
    }
}
