/*
 * These are holder types only: the outer class has no fields of its own, and Data's getter returns
 * its own list rather than a copy.
 */
package com.fendaza.stickerstudio.models;

import java.util.ArrayList;

/**
 * The sticker server's updates answer carries "result", "last_update" and "data"; "data" is a list
 * of {@link Data}, one per category, each holding its sticker packs.
 */
public class ApiStickersListResponse {

    /**
     * One category of the explore list.
     */
    public static class Data {
        public String name;
        public ArrayList<StickerPack> stickerPack;

        public ArrayList<StickerPack> getStickerPack() {
            return stickerPack;
        }
    }
}
