/*
 * Uri access that accepts null. A relative uri, such as a bare path, also yields a null scheme.
 */
package unnamed;

import android.net.Uri;

/**
 * Uri helpers.
 */
public class UriUtil {

    /**
     * The scheme of the uri, or null for a null uri or one without a scheme.
     */
    public static String getScheme(Uri uri) {
        return uri == null ? null : uri.getScheme();
    }
}
