/*
 * Here onError means no loaded ad was waiting when show was called.
 */
package unnamed;

/**
 * Outcome of showing the loaded rewarded ad with {@link AdHelper#showRewardedAd}.
 */
public interface AdRewardCallback {
    void onError();

    void onNoInternet();

    void onRewarded();
}
