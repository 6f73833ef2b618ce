/*
 * Holds one sticker's file name, emojis and image Uri string. The Parcel constructor must read the
 * fields in the same order writeToParcel writes them: name, emoji list, uri. getUriAsUri turns the
 * stored string back into a Uri.
 */
package com.fendaza.stickerstudio.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker slot of a pack. An empty slot has no file name. The image Uri is kept as its string
 * form so a pack survives Gson (to JSON and back) as well as a Parcel.
 */
public class Sticker implements Parcelable {

    public String imageFileName;
    public List<String> emojis;
    public String uri;

    /**
     * An empty slot has an empty file name, no emojis and a null uri.
     */
    public Sticker() {
        this.imageFileName = "";
        this.emojis = new ArrayList<>();
    }

    public Sticker(String imageFileName, Uri uri, List<String> emojis) {
        this.imageFileName = imageFileName;
        // A null Uri stays null rather than becoming the string "null".
        this.uri = uri == null ? null : uri.toString();
        this.emojis = emojis;
    }

    public Sticker(Parcel in) {
        imageFileName = in.readString();
        emojis = in.createStringArrayList();
        uri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileName);
        dest.writeStringList(emojis);
        dest.writeString(uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    public String getImageFileName() {
        return imageFileName;
    }

    public List<String> getEmojis() {
        return emojis;
    }

    /**
     * A null uri, as in an empty slot, gives null instead of a parsed Uri.
     */
    public Uri getUriAsUri() {
        return uri == null ? null : Uri.parse(uri);
    }
}
