/*
 * Chooses whether the trimmer applies duration limits to the selected range.
 */
package unnamed;

/**
 * How the trimmer limits the chosen range: DEFAULT leaves it free, MIN_MAX_DURATION needs
 * durations given with it.
 */
public enum TrimType {
    DEFAULT,
    MIN_MAX_DURATION
}
