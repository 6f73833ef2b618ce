/*
 * Immutable value pairing a client type with Android client details, both of which may be null,
 * and giving value equality against any AbstractClientInfo.
 */
package unnamed;

import com.google.android.datatransport.cct.internal.AndroidClientInfo;

public final class ClientInfo extends AbstractClientInfo {
    public final AbstractClientInfo.ClientType clientType;
    public final AndroidClientInfo androidClientInfo;

    public ClientInfo(AbstractClientInfo.ClientType clientType, AndroidClientInfo androidClientInfo) {
        this.clientType = clientType;
        this.androidClientInfo = androidClientInfo;
    }

    @Override
    public AndroidClientInfo getAndroidClientInfo() {
        return androidClientInfo;
    }

    @Override
    public AbstractClientInfo.ClientType getClientType() {
        return clientType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof AbstractClientInfo) {
            AbstractClientInfo other = (AbstractClientInfo) o;
            AbstractClientInfo.ClientType type = this.clientType;
            if (type == null) {
                if (other.getClientType() != null) {
                    return false;
                }
            } else if (!type.equals(other.getClientType())) {
                return false;
            }

            AndroidClientInfo info = this.androidClientInfo;
            if (info == null) {
                if (other.getAndroidClientInfo() == null) {
                    return true;
                }
            } else if (info.equals(other.getAndroidClientInfo())) {
                return true;
            }
        }

        return false;
    }


    @Override
    public int hashCode() {
        int androidClientInfoHash = 0;
        int hash = 1000003;
        AbstractClientInfo.ClientType type = this.clientType;
        int clientTypeHash;
        if (type == null) {
            clientTypeHash = 0;
        } else {
            clientTypeHash = type.hashCode();
        }

        hash = (hash ^ clientTypeHash) * 1000003;
        AndroidClientInfo info = this.androidClientInfo;
        if (info != null) {
            androidClientInfoHash = info.hashCode();
        }

        return hash ^ androidClientInfoHash;
    }



    @Override
    public String toString() {
        return "ClientInfo{clientType=" + clientType + ", androidClientInfo=" + androidClientInfo + "}";
    }
}
