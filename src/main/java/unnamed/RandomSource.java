/*
 * Delegates nextInt to the generator held by the PlatformRandomSource subclass.
 */
package unnamed;

public abstract class RandomSource extends AbstractRandom {
    @Override
    public int nextInt() {
        return ((PlatformRandomSource) this).implStorage.get().nextInt();
    }
}
