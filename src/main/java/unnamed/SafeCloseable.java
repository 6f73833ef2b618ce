package unnamed;

import java.io.Closeable;
import java.io.IOException;

public abstract class SafeCloseable implements Closeable {

	/**
	 * Works only when this object is a ProvidedCloseable; any other subclass fails with
	 * ClassCastException.
	 */
	@Override
	public void close() throws IOException {
		// Closes the resource supplied by the concrete subclass
		((ProvidedCloseable) this).resourceProvider.get().close();
	}
}
