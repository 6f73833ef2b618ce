package unnamed;

import android.os.StrictMode;

import java.io.IOException;

/**
 * Abstract reader that loads a named item with flags and a thread policy. Its toString gives the
 * concrete class name.
 */
public abstract class ResourceReader {
	@Override
	public String toString() {
		return getClass().getName();
	}

	public abstract int load(String name, int flags, StrictMode.ThreadPolicy threadPolicy) throws IOException;

	// Does nothing by default.
	public void prepare(int flags) throws IOException {}
}
