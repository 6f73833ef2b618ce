/*
 * Bridges a finished Task to a TaskCompletionSource by running a delegate Continuation on a chosen
 * Executor, so the continuation's work does not run on the thread that completed the task.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

public class CallbackExecutor implements Continuation {

    public final TaskCompletionSource resultCallback;
    public final Continuation delegate;
    public final Executor executor;


    public CallbackExecutor(Task task, TaskCompletionSource resultCallback, Continuation delegate, Executor executor) {
        this.resultCallback = resultCallback;
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override
    public Object then(Task task) {
        try {
            executor.execute(new ContinuationRunnable(resultCallback, delegate, task));
        } catch (Exception e) {
            resultCallback.setException(new ContinuationException(e));
        }

        return null;
    }

}
