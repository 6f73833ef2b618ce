/*
 * Holds one help entry: its text and an int image reference, both set once in the constructor and
 * read through getters.
 */
package com.fendaza.stickerstudio.models;

public class HelpItem {

    private String mHelpText;
    private int mHelpImage;

    public HelpItem(String helpText, int helpImage) {
        mHelpText = helpText;
        mHelpImage = helpImage;
    }

    public int getHelpImage() {
        return mHelpImage;
    }

    public String getHelpText() {
        return mHelpText;
    }
}
