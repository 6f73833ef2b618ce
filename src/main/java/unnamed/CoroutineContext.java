/*
 * Keyed collection of elements, where each Element is itself a context. get looks an element up,
 * fold combines them and minusKey removes one.
 */
package unnamed;

/**
 * A set of context elements, each found by its key.
 */
public interface CoroutineContext {

    <R> R fold(R initial, ReduceOperation<? super R, ? super Element, ? extends R> operation);

    <E extends Element> E get(Key<E> key);

    CoroutineContext minusKey(Key<?> key);

    interface Element extends CoroutineContext {
    }

    interface Key<E extends Element> {
    }
}
