/*
 * Stops ClipboardMonitorService when the notification's "STOP" broadcast arrives, using the static
 * reference that service sets in onStartCommand. Without a recorded service, or for any other
 * action, it does nothing.
 */
package com.fendaza.stickerstudio.appinstadownloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ClipboardReceiver extends BroadcastReceiver {

    public static ClipboardMonitorService service;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (service != null) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals("STOP")) {
                    service.stopForeground(true);
                    service.stopSelf();
                }
            }
        }

    }
}
