/*
 * Runnable that applies a continuation to a finished task and completes the source with the
 * outcome; built to be handed to an executor.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Runs a continuation on the finished task and hands its value, or its failure, to the source.
 */
public class ContinuationRunnable implements Runnable {

    public final TaskCompletionSource source;
    public final Continuation continuation;
    public final Task task;

    public ContinuationRunnable(TaskCompletionSource source, Continuation continuation, Task task) {
        this.source = source;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        try {
            // Any Exception from then() goes to setException, so the source is completed either
            // way. An Error is not caught and propagates.
            source.setResult(continuation.then(task));
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
