/*
 * Holds a carousel post's child items from "edges"; getEdges returns null when the reply has no
 * such key.
 */
package com.fendaza.stickerstudio.appinstadownloader.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EdgeSidecarToChildren implements Serializable {

    @SerializedName("edges")
    private List<Edge> edges = null;

    public List<Edge> getEdges() {
        return edges;
    }

}
