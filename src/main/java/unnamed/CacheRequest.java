/*
 * Wraps one CacheEntry reference that is fixed at construction.
 */
package unnamed;

/**
 * A request for one cache entry.
 */
public class CacheRequest {

    public final CacheEntry entry;

    public CacheRequest(CacheEntry entry) {
        this.entry = entry;
    }
}
