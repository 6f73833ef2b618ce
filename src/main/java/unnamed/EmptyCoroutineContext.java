/*
 * Serializable singleton coroutine context that holds no elements. Folding returns the initial
 * value without calling the operation, lookups return null, and removing a key returns the same
 * instance.
 */
package unnamed;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public <R> R fold(R initial, ReduceOperation<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return initial;
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return null;
    }


    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return this;
    }

    @Override
    public int hashCode() {
        // Every instance hashes to 0, which matches its single-instance equality.
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }

    // A deserialized copy is replaced by the singleton, so identity comparisons still hold.
    private Object readResolve() {
        return INSTANCE;
    }

}
