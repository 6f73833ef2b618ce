package unnamed;

// A function taking two arguments.
public interface ReduceOperation<P1, P2, R> {
	/**
	 * In fold, first is the accumulated value and second is one context element.
	 */
	R invoke(P1 first, P2 second);
}
