/*
 * Sets up process-wide libraries once, when the application starts: multidex, vector drawables,
 * Firebase, Fresco, Picasso and Glide. It reads a messaging token saved under "fcm_token" and
 * passes it to NetworkUtils.registerToken when one is stored. It then subscribes the device to the
 * "all_users" topic. WorkManager gets a default configuration from getWorkManagerConfiguration
 * whenever it asks.
 */
package com.fendaza.stickerstudio;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.work.Configuration;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import unnamed.NetworkUtils;

public class StickerStudioApp extends Application implements Configuration.Provider {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done in the earliest application hook, so classes in secondary dex files can be loaded
        // before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Must come before FirebaseMessaging.getInstance below, which needs a default FirebaseApp.
        FirebaseApp.initializeApp(this);
        // Fresco's Java memory chunks and transcoder: no native pipeline library is needed.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build());
        // setSingletonInstance throws if a singleton already exists, so it has to run before any
        // code calls Picasso.get.
        Picasso.setSingletonInstance(new Picasso.Builder(this).build());

        SharedPreferences pref = getSharedPreferences("fcm_token_prefs", MODE_PRIVATE);
        String token;
        // "DEFAULT" marks the absence of a token: a missing key and a stored "DEFAULT" both skip
        // registration.
        if (pref.contains("fcm_token")) {
            token = pref.getString("fcm_token", "DEFAULT");
        } else {
            token = "DEFAULT";
        }
        if (!token.equals("DEFAULT")) {
            NetworkUtils.registerToken(this, token);
        }
        FirebaseMessaging.getInstance().subscribeToTopic("all_users");
        // Builds the Glide singleton now rather than on its first use.
        Glide.get(getApplicationContext());
    }

    /** WorkManager starts on demand with this configuration; the manifest has no initializer for it. */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
