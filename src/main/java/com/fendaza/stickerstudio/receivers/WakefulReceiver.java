package com.fendaza.stickerstudio.receivers;

import android.content.Context;
import android.content.Intent;

import com.fendaza.stickerstudio.fcm.MyFirebaseMessagingService;
import com.google.android.gms.stats.GCoreWakefulBroadcastReceiver;

import unnamed.AppUtils;
import unnamed.WakefulServiceHelper;

/**
 * Starts the messaging service through the wakeful helper, but only when it is not already
 * running.
 */
public class WakefulReceiver extends GCoreWakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Any exception is printed and swallowed, so a failing broadcast never propagates out of
        // onReceive.
        try {
            if (context != null && intent != null) {
                boolean isBackgroundServiceNeeded = !AppUtils.isServiceRunning(context, MyFirebaseMessagingService.class);
                if (isBackgroundServiceNeeded) {
                    Intent notificationIntent = new Intent(context, MyFirebaseMessagingService.class);
                    WakefulServiceHelper.startWakefulService(context, notificationIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
