/*
 * Opens the "insta_session" private preferences through the application context and exposes them
 * as prefs.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Instagram session store: "IsInstaLogin", "Cookies", "csrf", "session_id" and "user_id".
 */
public class PrefsManager {

    /**
     * Callers read and write the session keys directly through this field.
     */
    public final SharedPreferences prefs;

    private PrefsManager(Context context) {
        // The application context is used, so a holder keeps no activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("insta_session", Context.MODE_PRIVATE);
    }

    // The platform keeps one SharedPreferences per file name, so every holder reads the same store.
    public static PrefsManager getInstance(Context context) {
        return new PrefsManager(context);
    }
}
