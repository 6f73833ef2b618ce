/*
 * Holds a ThreadLocal of java.util.Random, so each thread draws from its own generator.
 */
package unnamed;

import java.util.Random;

/**
 * Random numbers from the platform's generator, one per thread.
 */
public class PlatformRandomSource extends RandomSource {

    /**
     * initialValue runs the first time a thread calls get, giving that thread a new Random.
     * Threads never share one.
     */
    public final ThreadLocal<Random> implStorage = new ThreadLocal<Random>() {
        @Override
        protected Random initialValue() {
            return new Random();
        }
    };
}
