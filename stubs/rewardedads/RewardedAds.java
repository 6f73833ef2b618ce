// Stand-in for the rewarded-ad network SDK, which is not rebuilt: serves no ad unless a test queues one.
package rewardedads;

import android.app.Activity;
import android.content.Context;

public final class RewardedAds {

    public interface LoadListener {
        void onAdLoaded(RewardedAd ad);

        void onAdFailedToLoad(String error);
    }

    public interface ShowListener {
        void onUserEarnedReward();

        void onAdDismissed();
    }

    private static RewardedAd nextAd;

    private RewardedAds() {
    }

    /** Queues the ad that the next load hands out (tests only). */
    public static synchronized void setNextAd(RewardedAd ad) {
        nextAd = ad;
    }

    public static void load(Context context, LoadListener listener) {
        RewardedAd ad;
        synchronized (RewardedAds.class) {
            ad = nextAd;
            nextAd = null;
        }
        if (ad == null) {
            listener.onAdFailedToLoad("No fill");
        } else {
            listener.onAdLoaded(ad);
        }
    }

    public static class RewardedAd {
        /** The user watches to the end: the reward is granted, then the ad closes. */
        public void show(Activity activity, ShowListener listener) {
            listener.onUserEarnedReward();
            listener.onAdDismissed();
        }
    }
}
