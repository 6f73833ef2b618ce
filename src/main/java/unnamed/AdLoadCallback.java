/*
 * The four events AdHelper reports for a load; onNoInternet arrives before any request is made.
 */
package unnamed;

/**
 * Outcome of loading a rewarded ad with {@link AdHelper#loadRewardedAd}; onDismiss follows when a
 * shown ad is closed.
 */
public interface AdLoadCallback {
    void onError();

    void onNoInternet();

    void onDismiss();

    void onLoaded();
}
