/*
 * A SafeCloseable that keeps a supplier of ClosableResource rather than the resource itself.
 */
package unnamed;

import androidx.core.util.Supplier;

/**
 * Closes the resource its provider hands out.
 */
public class ProvidedCloseable extends SafeCloseable {

    /**
     * The supplier is stored as given and is never called here.
     */
    public final Supplier<? extends ClosableResource> resourceProvider;

    public ProvidedCloseable(Supplier<? extends ClosableResource> resourceProvider) {
        this.resourceProvider = resourceProvider;
    }
}
