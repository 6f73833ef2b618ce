/*
 * Wrapper for the "graphql" object; its only content is the post under "shortcode_media", which is
 * null when that key is missing.
 */
package com.fendaza.stickerstudio.appinstadownloader.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Graphql implements Serializable {

    @SerializedName("shortcode_media")
    private ShortcodeMedia shortcode_media;

    public ShortcodeMedia getShortcode_media() {
        return shortcode_media;
    }

}
