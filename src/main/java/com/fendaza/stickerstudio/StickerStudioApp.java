package com.fendaza.stickerstudio;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;

import unnamed.AppConfig;
import unnamed.CompatDelegate;
import unnamed.ConfigRegistry;
import unnamed.EarlyInitializer;
import unnamed.LateInitializer;
import unnamed.MultiDexSupport;
import unnamed.NetworkUtils;

/**
 * Installs secondary dex files on VMs that cannot load them natively, then initialises app-wide
 * services on start.
 */
public class StickerStudioApp extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installation runs only when the VM lacks native multidex support.
        if (!MultiDexSupport.vmMultidexCapable) {
            try {
                ApplicationInfo applicationInfo;
                try {
                    // If application info cannot be read, installation is skipped without error.
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException unused) {
                    applicationInfo = null;
                }
                if (applicationInfo != null) {
                    MultiDexSupport.install(this, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir), "secondary-dexes", "", true);
                }
            } catch (Exception e) {
                // Any other failure stops startup. Only the message of the original exception is
                // kept.
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CompatDelegate.setCompatVectorFromResourcesEnabled(true);
        EarlyInitializer.init(this);
        ConfigRegistry.init(this, AppConfig.builder().build());

        SharedPreferences pref = getSharedPreferences("fcm_token_prefs", MODE_PRIVATE);
        String token;
        // "DEFAULT" stands for "no stored token". The token is registered only when a real value
        // was saved earlier.
        if (pref.contains("fcm_token")) {
            token = pref.getString("fcm_token", "DEFAULT");
        } else {
            token = "DEFAULT";
        }
        if (!token.equals("DEFAULT")) {
            NetworkUtils.registerToken(this, token);
        }
        // The topic subscription is requested on every process start.
        FirebaseMessaging.getInstance().subscribeToTopic("all_users");
        LateInitializer.init(getApplicationContext());
    }
}
