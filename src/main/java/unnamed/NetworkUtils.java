package unnamed;

public class NetworkUtils {

    /**
     * True when the device has a connected active network.
     */
    public static boolean isNetworkAvailable(android.content.Context context) {
        android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True once a rewarded ad has unlocked the premium pack with this identifier.
     */
    public static boolean isPackUnlocked(android.content.Context context, String identifier) {
        return context.getSharedPreferences("unlocked_packs", android.content.Context.MODE_PRIVATE).getBoolean(identifier, false);
    }

    /**
     * Stores the unlock of one pack, keyed by its identifier.
     */
    public static void setPackUnlocked(android.content.Context context, String identifier) {
        context.getSharedPreferences("unlocked_packs", android.content.Context.MODE_PRIVATE).edit().putBoolean(identifier, true).apply();
    }

    /**
     * Stores a new push token under "fcm_token" in "fcm_token_prefs", where the app start reads it,
     * and registers it with the sticker server.
     */
    public static void handleNewToken(android.content.Context context, String token) {
        context.getSharedPreferences("fcm_token_prefs", android.content.Context.MODE_PRIVATE).edit().putString("fcm_token", token).apply();
        registerToken(context, token);
    }

    /**
     * Sends the push token to the sticker server in the background; a failure is only logged.
     */
    public static void registerToken(android.content.Context context, String token) {
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("token", token);
        ServiceLocator.getClient(context).create(StickerApi.class).registerToken(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.BiConsumer<com.google.gson.JsonObject, Throwable>() {
                    @Override
                    public void accept(com.google.gson.JsonObject result, Throwable error) {
                        if (error != null) {
                            android.util.Log.e("NetworkUtils", "token registration failed", error);
                        } else {
                            android.util.Log.d("NetworkUtils", "token registered: " + result);
                        }
                    }
                });
    }

    /**
     * Opens the app's page in the Play Store app, or in the browser when no store app is there.
     */
    public void openAppOnPlayStore(android.app.Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + packageName)));
        } catch (android.content.ActivityNotFoundException e) {
            activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Offers the app's Play Store link to any app that can share text.
     */
    public void shareAppOnPlayStore(android.app.Activity activity) {
        android.content.Intent shareIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(com.fendaza.stickerstudio.R.string.app_name));
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, activity.getString(com.fendaza.stickerstudio.R.string.share_app_message)
                + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(android.content.Intent.createChooser(shareIntent, activity.getString(com.fendaza.stickerstudio.R.string.share_app)));
    }
}
