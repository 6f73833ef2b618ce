/*
 * Copies the given elements once into an insertion-ordered set and wraps it so it cannot change.
 * The AbstractSet methods, such as contains, work through iterator and size.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set that cannot change after it is made; it keeps the order of the given elements.
 */
public final class ImmutableSet<E> extends AbstractSet<E> {

    private final Set<E> elements;

    public ImmutableSet(Collection<? extends E> elements) {
        // LinkedHashSet drops duplicates and keeps each element where it first appeared: [b, a, b]
        // becomes [b, a]. Later changes to the source collection do not show here.
        this.elements = Collections.unmodifiableSet(new LinkedHashSet<E>(elements));
    }

    @Override
    public Iterator<E> iterator() {
        // The iterator comes from the unmodifiable wrapper, so its remove throws
        // UnsupportedOperationException. AbstractSet's add also throws, so the set cannot grow.
        return elements.iterator();
    }

    @Override
    public int size() {
        return elements.size();
    }
}
