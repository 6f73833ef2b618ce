/*
 * Plugs the battery level into ConstraintController. BatteryNotLowTracker reads true while the
 * battery is not low, hasConstraint picks specs requiring that, and isConstrained holds them on
 * false.
 */
package unnamed;

import android.content.Context;
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Holds back work that needs a battery that is not low while it is low.
 */
public class BatteryNotLowController extends ConstraintController<Boolean> {

    public BatteryNotLowController(Context context, TaskExecutor taskExecutor) {
        super(new BatteryNotLowTracker(context, taskExecutor));
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiresBatteryNotLow();
    }

    @Override
    public boolean isConstrained(Boolean value) {
        return !value;
    }
}
