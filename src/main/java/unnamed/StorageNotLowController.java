/*
 * Feeds the storage tracker's boolean into the shared constraint logic. hasConstraint selects the
 * work that asked for storage not low, and isConstrained turns the tracker's value into a hold.
 */
package unnamed;

import android.content.Context;
import androidx.work.impl.constraints.trackers.StorageNotLowTracker;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Holds back work that needs free storage while storage is low.
 */
public class StorageNotLowController extends ConstraintController<Boolean> {

    public StorageNotLowController(Context context, TaskExecutor taskExecutor) {
        super(new StorageNotLowTracker(context, taskExecutor));
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiresStorageNotLow();
    }

    @Override
    public boolean isConstrained(Boolean value) {
        // The tracker reports true while storage is not low. So false (storage low) returns true,
        // and the work is held.
        return !value;
    }
}
