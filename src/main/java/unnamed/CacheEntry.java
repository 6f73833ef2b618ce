/*
 * Pairs a fixed key and its KeyValidator with a file slot held in an AtomicReference, so threads
 * can read or swap the file without a lock. The validator is only stored here, and nothing in this
 * class calls it.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One cached file under its key, with the check that tells whether the key is still valid.
 */
public class CacheEntry {

    /**
     * Tells whether a key still stands for valid data.
     */
    public interface KeyValidator {
        boolean validate(String key);
    }

    public final AtomicReference<File> fileRef;
    public final KeyValidator validator;
    private final String key;

    public CacheEntry(File file, String key, KeyValidator validator) {
        this.fileRef = new AtomicReference<>(file);
        this.key = key;
        this.validator = validator;
    }

    public String getKey() {
        return key;
    }
}
