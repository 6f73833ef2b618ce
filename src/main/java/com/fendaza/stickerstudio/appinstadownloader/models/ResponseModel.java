/*
 * Top of the reply; reaching the post means getGraphql().getShortcode_media(), and either step can
 * be null.
 */
package com.fendaza.stickerstudio.appinstadownloader.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The JSON reply for a post's "?__a=1" address.
 */
public class ResponseModel implements Serializable {

    @SerializedName("graphql")
    private Graphql graphql;

    public Graphql getGraphql() {
        return graphql;
    }

}
