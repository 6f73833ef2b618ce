/*
 * Gson-mapped description of one rendition of an image: its configured pixel height and width and
 * its source URL. The worker downloads the src of the last entry in a node's display_resources
 * list.
 */
package com.fendaza.stickerstudio.appinstadownloader.models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DisplayResource implements Serializable {

    @SerializedName("config_height")
    private int config_height;
    @SerializedName("config_width")
    private int config_width;
    @SerializedName("src")
    private String src;

    public int getConfig_height() {
        return config_height;
    }

    public int getConfig_width() {
        return config_width;
    }

    public String getSrc() {
        return src;
    }

    public void setConfig_height(int config_height) {
        this.config_height = config_height;
    }

    public void setConfig_width(int config_width) {
        this.config_width = config_width;
    }

    public void setSrc(String src) {
        this.src = src;
    }

}
