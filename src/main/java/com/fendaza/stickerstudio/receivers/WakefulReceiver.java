/*
 * Starts MyFirebaseMessagingService from a broadcast unless AppUtils.isServiceRunning reports it
 * already running. The start goes through startWakefulService, and any exception from the check or
 * the start is printed rather than thrown out of onReceive.
 */
package com.fendaza.stickerstudio.receivers;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.fendaza.stickerstudio.fcm.MyFirebaseMessagingService;
import com.google.android.gms.stats.GCoreWakefulBroadcastReceiver;

import unnamed.AppUtils;

public class WakefulReceiver extends GCoreWakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (context != null && intent != null) {
                boolean isBackgroundServiceNeeded = !AppUtils.isServiceRunning(context, MyFirebaseMessagingService.class);
                if (isBackgroundServiceNeeded) {
                    Intent notificationIntent = new Intent(context, MyFirebaseMessagingService.class);
                    // startWakefulService holds a wake lock for this intent until
                    // completeWakefulIntent is called with it.
                    WakefulBroadcastReceiver.startWakefulService(context, notificationIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
