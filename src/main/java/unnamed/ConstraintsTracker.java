/*
 * Tracks the constraint state of a set of work specs across seven constraint controllers. Every
 * read or change of controller state happens under one lock. replaceWorkSpecs installs a new set
 * of specs and makes this tracker each controller's callback, areAllConstraintsMet queries the
 * controllers' current values for one spec, and reset empties the controllers and detaches their
 * listeners.
 */
package unnamed;

import android.content.Context;

import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.List;

public class ConstraintsTracker implements ConstraintController.Callback {

    public static final String TAG = WorkLogger.createTag("WorkConstraintsTracker");

    public final ConstraintController<?>[] constraintControllers;
    public final WorkConstraintsCallback callback;
    public final Object lock;

    public ConstraintsTracker(Context context,
                              TaskExecutor taskExecutor,
                              WorkConstraintsCallback callback) {
        // The controllers get the application context, not the caller's context.
        context = context.getApplicationContext();
        this.callback = callback;
        // areAllConstraintsMet checks controllers in this order, so its debug log names the first
        // one that constrains the work.
        this.constraintControllers = new ConstraintController[]{
                new BatteryChargingController(context, taskExecutor),
                new BatteryNotLowController(context, taskExecutor),
                new StorageNotLowController(context, taskExecutor),
                new NetworkConnectedController(context, taskExecutor),
                new NetworkUnmeteredController(context, taskExecutor),
                new NetworkNotRoamingController(context, taskExecutor),
                new NetworkMeteredController(context, taskExecutor)
        };
        lock = new Object();
    }

    // Returns false as soon as one controller constrains the given work, true otherwise.
    public boolean areAllConstraintsMet(String workSpecId) {
        synchronized (lock) {
            for (ConstraintController controller : constraintControllers) {
                // A controller with no current value yet is skipped, so it never blocks work.
                Object currentValue = controller.currentValue;
                if (currentValue != null && controller.isConstrained(currentValue)
                        && controller.workSpecIds.contains(workSpecId)) {
                    WorkLogger.get().debug(TAG,
                            String.format("Work %s constrained by %s", workSpecId, controller.getClass().getSimpleName()));
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Once this returns, every controller has this object as its tracker and has been refreshed
     * against the new specs.
     */
    public void replaceWorkSpecs(List<WorkSpec> newWorkSpecs) {
        synchronized (lock) {
            // Controllers are detached first, so the last loop attaches all of them, even ones
            // that already had this tracker, and each one is refreshed again.
            for (final ConstraintController<?> controller : constraintControllers) {
                if (controller.tracker != null) {
                    controller.tracker = null;
                    controller.refresh();
                }
            }

            // Replace the WorkSpecs in each constraint controllers
            for (final ConstraintController<?> controller : constraintControllers) {
                controller.replace(newWorkSpecs);
            }

            // Replace this as the new tracker for each constraint controllers
            for (final ConstraintController<?> controller : constraintControllers) {
                if (controller.tracker != this) {
                    controller.tracker = this;
                    controller.refresh();
                }
            }


        }
    }

    /**
     * Only controllers that still hold specs are cleared and have their listener removed;
     * controllers that are already empty are left untouched.
     */
    public void reset() {
        synchronized (lock) {
            for (final ConstraintController<?> controller : constraintControllers) {
                if (!controller.workSpecIds.isEmpty()) {
                    controller.workSpecIds.clear();
                    controller.constraintTracker.removeListener(controller);
                }
            }
        }
    }


}
