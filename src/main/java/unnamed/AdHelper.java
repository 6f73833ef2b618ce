/*
 * Holds at most one loaded rewarded ad between a load and a show. loadRewardedAd stores its
 * callback and, on success, the ad. showRewardedAd takes the ad out before showing it, so each
 * successful load serves exactly one show. The load callback is kept because the dismissal of a
 * later show is reported to it, not to the reward callback.
 */
package unnamed;

import android.app.Activity;

import rewardedads.RewardedAds;

/**
 * Loads one rewarded ad and shows it. Without a connection the callbacks get onNoInternet, without
 * an ad onError; a loaded ad reports onLoaded, and watching it reports onRewarded.
 */
public class AdHelper {
    public final Activity activity;
    /**
     * Null until a load succeeds, after a failed load, and after every show.
     */
    public RewardedAds.RewardedAd rewardedAd;
    /**
     * The last callback given to loadRewardedAd. A show made before any load therefore reports no
     * dismissal.
     */
    public AdLoadCallback loadCallback;

    public AdHelper(Activity activity) {
        this.activity = activity;
    }

    public void loadRewardedAd(final AdLoadCallback callback) {
        loadCallback = callback;
        // The connection check comes before any request, and onNoInternet is delivered
        // synchronously on the calling thread.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            callback.onNoInternet();
            return;
        }
        RewardedAds.load(activity, new RewardedAds.LoadListener() {
            @Override
            public void onAdLoaded(RewardedAds.RewardedAd ad) {
                rewardedAd = ad;
                callback.onLoaded();
            }

            @Override
            public void onAdFailedToLoad(String error) {
                rewardedAd = null;
                callback.onError();
            }
        });
    }

    public void showRewardedAd(final AdRewardCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            callback.onNoInternet();
            return;
        }
        if (rewardedAd == null) {
            callback.onError();
            return;
        }
        // An ad is shown once; a new one has to be loaded for the next unlock.
        RewardedAds.RewardedAd ad = rewardedAd;
        rewardedAd = null;
        ad.show(activity, new RewardedAds.ShowListener() {
            @Override
            public void onUserEarnedReward() {
                callback.onRewarded();
            }

            @Override
            public void onAdDismissed() {
                if (loadCallback != null) {
                    loadCallback.onDismiss();
                }
            }
        });
    }
}
