/*
 * Shares one GIF list with the overlay by reference; it stays null until setGifs runs.
 */
package com.zentalor.mcgifs.utils;

import java.util.List;

public class GifOverlayManager {

    private static List<GifData> gifs;

    public static void setGifs(List<GifData> gifList) {
        gifs = gifList;
    }

    public static List<GifData> getGifs() {
        return gifs;
    }

}
