/*
 * Plain helpers for network and app tasks. They check connectivity, keep per-pack unlock flags in
 * the "unlocked_packs" preferences, and save the push token before sending it to the sticker
 * server. The static helpers need only a context. The Play Store helpers are instance methods and
 * start activities from the given one.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.fendaza.stickerstudio.R;
import com.google.gson.JsonObject;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.schedulers.Schedulers;

public class NetworkUtils {

    /**
     * True when the device has a connected active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no active network, which the next line
        // treats as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True once a rewarded ad has unlocked the premium pack with this identifier.
     */
    public static boolean isPackUnlocked(Context context, String identifier) {
        // A pack never unlocked has no key, so the default false applies.
        return context.getSharedPreferences("unlocked_packs", Context.MODE_PRIVATE).getBoolean(identifier, false);
    }

    /**
     * Stores the unlock of one pack, keyed by its identifier.
     */
    public static void setPackUnlocked(Context context, String identifier) {
        // apply writes to disk in the background, but isPackUnlocked sees the new value at once
        // from memory.
        context.getSharedPreferences("unlocked_packs", Context.MODE_PRIVATE).edit().putBoolean(identifier, true).apply();
    }

    /**
     * Stores a new push token under "fcm_token" in "fcm_token_prefs", where the app start reads it,
     * and registers it with the sticker server.
     */
    public static void handleNewToken(Context context, String token) {
        // The token is saved before the request, so it is kept even if registration fails.
        context.getSharedPreferences("fcm_token_prefs", Context.MODE_PRIVATE).edit().putString("fcm_token", token).apply();
        registerToken(context, token);
    }

    /**
     * Sends the push token to the sticker server in the background; a failure is only logged.
     */
    public static void registerToken(Context context, String token) {
        HashMap<String, Object> params = new HashMap<>();
        // The server receives a single "token" field.
        params.put("token", token);
        // The request runs on the io scheduler and its result comes back on the main thread. The
        // BiConsumer gets exactly one of result or error; the other is null.
        ServiceLocator.getClient(context).create(StickerApi.class).registerToken(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BiConsumer<JsonObject, Throwable>() {
                    @Override
                    public void accept(JsonObject result, Throwable error) {
                        if (error != null) {
                            Log.e("NetworkUtils", "token registration failed", error);
                        } else {
                            Log.d("NetworkUtils", "token registered: " + result);
                        }
                    }
                });
    }

    /**
     * Opens the app's page in the Play Store app, or in the browser when no store app is there.
     */
    public void openAppOnPlayStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market: address opens the store app's page for this package.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Offers the app's Play Store link to any app that can share text.
     */
    public void shareAppOnPlayStore(Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The link follows the message text directly, with nothing added between them.
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_message)
                + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // createChooser asks the user to pick an app each time, instead of using a default.
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_app)));
    }
}
