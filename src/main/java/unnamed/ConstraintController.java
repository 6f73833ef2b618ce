/*
 * Base for one kind of WorkManager constraint. replace() keeps the ids of the work that has the
 * constraint, and registers with the tracker only while that list is non-empty. Each tracker value
 * arrives in onConstraintChanged and is stored before refresh() reports it. refresh() reports only
 * when the attached tracker is a ConstraintsTracker. It sends every kept id as unmet when the
 * value is unknown or blocking; otherwise it sends the ids that ConstraintsTracker also counts as
 * met. Subclasses decide which work has the constraint and which values block it.
 */
package unnamed;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows one kind of device state (through WorkManager's tracker) for the work that needs it,
 * and tells the attached ConstraintsTracker's callback when that work may or may not run.
 */
public abstract class ConstraintController<T> implements ConstraintListener<T> {

    /**
     * Marks the object a controller reports to.
     */
    public interface Callback {
    }

    public final List<String> workSpecIds = new ArrayList<>();
    public final ConstraintTracker constraintTracker;
    /**
     * Null until the tracker first reports a value. refresh() treats null as constrained.
     */
    public T currentValue;
    /**
     * Reports go out only when this is a ConstraintsTracker; any other Callback, or null, makes
     * refresh() return without doing anything.
     */
    public Callback tracker;

    public ConstraintController(ConstraintTracker<T> constraintTracker) {
        this.constraintTracker = constraintTracker;
    }

    public abstract boolean hasConstraint(WorkSpec workSpec);

    public abstract boolean isConstrained(T value);

    /**
     * Keeps the ids of the given work that needs this constraint, and follows the state only
     * while there is any.
     */
    @SuppressWarnings("unchecked")
    public void replace(List<WorkSpec> workSpecs) {
        // Cleared first, so work missing from the new list is no longer reported.
        workSpecIds.clear();
        for (WorkSpec workSpec : workSpecs) {
            if (hasConstraint(workSpec)) {
                workSpecIds.add(workSpec.id);
            }
        }
        if (workSpecIds.isEmpty()) {
            // With no matching work the controller stops listening, and the refresh() below
            // returns at once.
            constraintTracker.removeListener(this);
        } else {
            constraintTracker.addListener(this);
        }
        refresh();
    }

    @Override
    public void onConstraintChanged(T newValue) {
        currentValue = newValue;
        refresh();
    }

    public void refresh() {
        // Nothing to report when no work is kept or no ConstraintsTracker is attached.
        if (workSpecIds.isEmpty() || !(tracker instanceof ConstraintsTracker)) {
            return;
        }
        ConstraintsTracker constraintsTracker = (ConstraintsTracker) tracker;
        if (currentValue == null || isConstrained(currentValue)) {
            // Passes a copy, so a later replace() can't change the list the callback received.
            constraintsTracker.callback.onAllConstraintsNotMet(new ArrayList<>(workSpecIds));
        } else {
            // Only the work that no other controller holds back may run.
            List<String> unconstrained = new ArrayList<>();
            for (String workSpecId : workSpecIds) {
                // For example, with ids a and b kept and b still blocked by another controller,
                // only a is reported as met.
                if (constraintsTracker.areAllConstraintsMet(workSpecId)) {
                    unconstrained.add(workSpecId);
                }
            }
            constraintsTracker.callback.onAllConstraintsMet(unconstrained);
        }
    }
}
