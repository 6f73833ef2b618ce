/*
 * One item of an edge list, holding the node that Gson fills from its "node" key.
 */
package com.fendaza.stickerstudio.appinstadownloader.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Edge implements Serializable {

    @SerializedName("node")
    private Node node;

    public Node getNode() {
        return node;
    }

}
