/*
 * Applies to work whose required network type is NOT_ROAMING and judges each network state from
 * the tracker.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.NetworkStateTrackerKt;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Holds back work that needs a network that is not roaming.
 */
public class NetworkNotRoamingController extends ConstraintController<NetworkState> {

    public NetworkNotRoamingController(Context context, TaskExecutor taskExecutor) {
        // The tracker is built by NetworkStateTrackerKt from the given context and executor.
        super(NetworkStateTrackerKt.NetworkStateTracker(context, taskExecutor));
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    public boolean isConstrained(NetworkState value) {
        // Below API 24 roaming is not checked, so any connected network passes. From API 24 the
        // work is held back when the network is disconnected or roaming.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ? !value.isConnected() : (!value.isConnected() || !value.isNotRoaming());
    }
}
