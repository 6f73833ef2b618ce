package unnamed;

/**
 * Fetches the bytes of a requested image.
 */
public interface Fetcher {
}
