/*
 * Receives work spec ids grouped by whether all of their constraints now hold.
 */
package unnamed;

import java.util.List;

/**
 * Told which tracked work may run now that a constraint changed, and which may not.
 */
public interface WorkConstraintsCallback {

    void onAllConstraintsMet(List<String> workSpecIds);

    void onAllConstraintsNotMet(List<String> workSpecIds);
}
