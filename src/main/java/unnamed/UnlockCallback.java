/*
 * Turns the ad reward into onUnlocked, so implementers supply only that method.
 */
package unnamed;

/**
 * The details screen's {@link AdRewardCallback}: the reward unlocks the pack.
 */
public interface UnlockCallback extends AdRewardCallback {
    void onUnlocked();

    @Override
    default void onRewarded() {
        onUnlocked();
    }
}
