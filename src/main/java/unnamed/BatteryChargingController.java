/*
 * Plugs the charging state into ConstraintController. BatteryChargingTracker reads true while
 * charging, hasConstraint picks the work specs that require charging, and isConstrained turns a
 * false reading into a hold.
 */
package unnamed;

import android.content.Context;
import androidx.work.impl.constraints.trackers.BatteryChargingTracker;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Holds back work that needs the device to be charging while it is not.
 */
public class BatteryChargingController extends ConstraintController<Boolean> {

    public BatteryChargingController(Context context, TaskExecutor taskExecutor) {
        super(new BatteryChargingTracker(context, taskExecutor));
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiresCharging();
    }

    @Override
    public boolean isConstrained(Boolean value) {
        return !value;
    }
}
