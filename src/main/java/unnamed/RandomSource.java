package unnamed;

import java.util.Random;

public abstract class RandomSource extends AbstractRandom {
    /**
     * Works only when this object is a PlatformRandomSource. Each call reads the Random from
     * implStorage afresh.
     */
    @Override
    public int nextInt() {
        Object random = ((PlatformRandomSource) this).implStorage.get();
        return ((Random) random).nextInt();
    }
}
