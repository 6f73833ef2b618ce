/*
 * Holds a status item's content Uri and file path; the name and id constructor arguments are not
 * stored.
 */
package com.fendaza.stickerstudio.appstatussaver;

import android.net.Uri;

public class WhatsAppStatusModel {

    public String path;
    public Uri uri;

    public WhatsAppStatusModel(String name, Uri uri, String path, String id) {
        this.uri = uri;
        this.path = path;
    }

}
