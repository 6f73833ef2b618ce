/*
 * Holds a Failure type that marks a failed result by wrapping its throwable, plus a helper that
 * pulls that throwable out of an untyped result.
 */
package unnamed;

import java.io.Serializable;
import java.util.Objects;

public final class Result<T> implements Serializable {

    /**
     * Any value that is not a Failure, null included, counts as success and gives null.
     */
    public static final Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public boolean equals(Object other) {
            // Failures are equal when their wrapped exceptions are equal, compared null-safely.
            return other instanceof Failure && Objects.equals(this.exception, ((Failure) other).exception);
        }

        @Override
        public int hashCode() {
            return this.exception.hashCode();
        }

        @Override
        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }
}
