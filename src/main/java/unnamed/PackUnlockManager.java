/*
 * A thin subclass that renames two AdHelper methods for the details screen.
 */
package unnamed;

import android.app.Activity;

/**
 * The details screen's name for {@link AdHelper}: prepareUnlock loads the rewarded ad, startUnlock
 * shows it.
 */
public class PackUnlockManager extends AdHelper {

    public PackUnlockManager(Activity activity) {
        super(activity);
    }

    public void prepareUnlock(AdLoadCallback listener) {
        // Hands the listener straight to AdHelper's loadRewardedAd.
        loadRewardedAd(listener);
    }

    public void startUnlock(UnlockCallback callback) {
        // Hands the callback straight to AdHelper's showRewardedAd.
        showRewardedAd(callback);
    }
}
