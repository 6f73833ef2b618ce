/*
 * Gson fills this reply from the keys named in the annotations. A key missing from the reply
 * leaves its field null, so getTray, getUser and each user string may return null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The reels tray reply: the accounts whose stories the signed-in user can watch.
 */
public class UsersResponse implements Serializable {

    @SerializedName("tray")
    private ArrayList<Tray> tray;

    public ArrayList<Tray> getTray() {
        return tray;
    }

    public static class Tray implements Serializable {

        @SerializedName("user")
        private User user;

        public User getUser() {
            return user;
        }
    }

    public static class User implements Serializable {

        @SerializedName("username")
        private String username;
        @SerializedName("profile_pic_url")
        private String profile_pic_url;

        public String getUsername() {
            return username;
        }

        public String getProfile_pic_url() {
            return profile_pic_url;
        }
    }
}
