/*
 * A static handler slot that starts as null and is filled by whoever uses it first.
 */
package unnamed;

import android.os.Handler;

/**
 * The shared main-thread handler, created on first use by its callers.
 */
public class MainHandlerHolder {

    public static Handler handler;
}
