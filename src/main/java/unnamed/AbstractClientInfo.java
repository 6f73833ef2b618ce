/*
 * Abstract getters a subclass fills in. One gives the client's type, and the other gives the
 * AndroidClientInfo that carries device details when the client is Android.
 */
package unnamed;

import com.google.android.datatransport.cct.internal.AndroidClientInfo;

/**
 * What a logging client tells about itself: its type and, for an Android client, the device
 * details.
 */
public abstract class AbstractClientInfo {

    /**
     * The kind of client sending the logs.
     */
    public enum ClientType {
        UNKNOWN,
        ANDROID_FIREBASE
    }

    public abstract AndroidClientInfo getAndroidClientInfo();

    public abstract ClientType getClientType();
}
