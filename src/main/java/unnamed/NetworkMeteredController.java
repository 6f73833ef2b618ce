/*
 * Applies to work whose required network type is METERED and checks each network state the tracker
 * reports.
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
 * Holds back work that needs a metered network.
 */
public class NetworkMeteredController extends ConstraintController<NetworkState> {

    public NetworkMeteredController(Context context, TaskExecutor taskExecutor) {
        // The states come from the network state tracker built for this context and executor.
        super(NetworkStateTrackerKt.NetworkStateTracker(context, taskExecutor));
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override
    public boolean isConstrained(NetworkState value) {
        // Below API 26 only connectivity is checked, so any connected network passes. From API 26
        // the work is held back unless the network is both connected and metered; connected Wi-Fi
        // that is not metered, for example, holds it back.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ? !value.isConnected() : (!value.isConnected() || !value.isMetered());
    }
}
