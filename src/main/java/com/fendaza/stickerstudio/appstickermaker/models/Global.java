/*
 * One static colour shared across screens for the life of the process; it starts transparent and
 * each setColor call replaces it.
 */
package com.fendaza.stickerstudio.appstickermaker.models;

import android.graphics.Color;

/** State shared by the sticker editor's screens: the background colour last picked for text. */
public class Global {

    private static int color = Color.TRANSPARENT;

    public static int getColor() {
        return color;
    }

    public static void setColor(int pickedColor) {
        color = pickedColor;
    }
}
