/*
 * Declares one abstract method that yields the next random int, leaving the source of randomness
 * to subclasses.
 */
package unnamed;

/**
 * A source of random numbers.
 */
public abstract class AbstractRandom {

    public abstract int nextInt();
}
