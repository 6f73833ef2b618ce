/*
 * Runs as a Robolectric lifecycle plugin before each test's application state is set up, and
 * resets Picasso's static instance through reflection.
 */
package com.fendaza.stickerstudio;

import android.os.Looper;

import com.squareup.picasso.Picasso;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * A device starts StickerStudioApp once per process; Robolectric starts it once per test in one VM.
 * Before each test's app starts, this clears the Picasso singleton the previous test's app set, as
 * a new process would.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        if (Looper.getMainLooper() == null) {
            return; // the VM's first test: no app has started yet
        }
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            Picasso previous = (Picasso) singleton.get(null);
            // The field is cleared before the old instance shuts down, so the next Picasso use
            // builds a new instance for the new app.
            singleton.set(null, null);
            if (previous != null) {
                previous.shutdown();
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field becomes an AssertionError, so the run stops instead of
            // tests sharing an old Picasso.
            throw new AssertionError(e);
        }
    }
}
