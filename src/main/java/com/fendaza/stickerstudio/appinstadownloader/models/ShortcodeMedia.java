/*
 * Gson fills each field from the JSON key named in its annotation, and the getters return the
 * values unchanged.
 */
package com.fendaza.stickerstudio.appinstadownloader.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One post. A carousel post carries its items in edge_sidecar_to_children; a single post carries
 * its own media.
 */
public class ShortcodeMedia implements Serializable {

    @SerializedName("display_resources")
    private List<DisplayResource> display_resources = null;
    /**
     * False when the key is missing; when true, video_url holds the post's video.
     */
    @SerializedName("is_video")
    private boolean is_video;
    @SerializedName("video_url")
    private String video_url;
    /**
     * Null for a single post, which is then described by its own display_resources or video_url.
     */
    @SerializedName("edge_sidecar_to_children")
    private EdgeSidecarToChildren edge_sidecar_to_children;

    public List<DisplayResource> getDisplay_resources() {
        return display_resources;
    }

    public boolean isIs_video() {
        return is_video;
    }

    public String getVideo_url() {
        return video_url;
    }

    public EdgeSidecarToChildren getEdge_sidecar_to_children() {
        return edge_sidecar_to_children;
    }

}
