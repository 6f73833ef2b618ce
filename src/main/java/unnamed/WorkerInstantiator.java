package unnamed;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.lang.reflect.Constructor;

/**
 * Builds worker instances by class name through reflection and reports failures in the log instead
 * of throwing.
 */
public abstract class WorkerInstantiator {
    public static final String TAG = WorkLogger.createTag("WorkerFactory");

    public final ListenableWorker createWorker(Context appContext,
                                               String workerClassName,
                                               WorkerParameters workerParameters) {
        Class<? extends ListenableWorker> clazz;
        try {
            // The name must resolve to a ListenableWorker subclass; a missing class or any other
            // type is logged and gives null.
            clazz = Class.forName(workerClassName).asSubclass(ListenableWorker.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            WorkLogger.get().error(TAG, "Invalid class: " + workerClassName);
            return null;
        }

        try {
            // The worker class needs a declared (Context, WorkerParameters) constructor. A missing
            // constructor, blocked access or an exception thrown by the constructor is logged and
            // gives null, so callers must check for null.
            Constructor<? extends ListenableWorker> constructor =
                    clazz.getDeclaredConstructor(Context.class, WorkerParameters.class);
            return constructor.newInstance(appContext, workerParameters);
        } catch (Exception ex) {
            WorkLogger.get().error(TAG, "Could not instantiate " + workerClassName, ex);
            return null;
        }
    }

}
