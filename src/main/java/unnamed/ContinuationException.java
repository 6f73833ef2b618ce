/*
 * Checked exception that carries an executor's failure as its cause, under a fixed message.
 */
package unnamed;

/**
 * Wraps the failure of handing a continuation to its executor.
 */
public class ContinuationException extends Exception {
    public ContinuationException(Exception cause) {
        super("An exception was thrown by an Executor", cause);
    }
}
