/*
 * Lazily created singleton that wraps ThreadLocalRandom to draw from inclusive integer ranges.
 */
package tools;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random numbers.
 */
public class RandomUtils {

    private static RandomUtils instance;

    private RandomUtils() {
    }

    public static synchronized RandomUtils getInstance() {
        if (instance == null) {
            instance = new RandomUtils();
        }
        return instance;
    }

    /**
     * A random number from min to max, both included; min when max is not above min.
     */
    public int randomInRange(int min, int max) {
        if (max <= min) {
            return min;
        }
        // The upper bound is made long before adding 1, so max = Integer.MAX_VALUE does not
        // overflow. For 3..5 the call is nextLong(3, 6), which gives 3, 4 or 5.
        return (int) ThreadLocalRandom.current().nextLong(min, (long) max + 1);
    }
}
