package unnamed;

import java.io.Closeable;

/**
 * A resource that is released by closing it.
 */
public interface ClosableResource extends Closeable {
}
