// Stand-in of the game (Minecraft 1.20.1) for running the mod here; not part of the mod.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;

/** Pixels in ABGR order, as the game keeps them. */
public class NativeImage implements AutoCloseable {
    private final int width, height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean calloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public void m_84988_(int x, int y, int abgr) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        pixels[y * width + x] = abgr;
    }

    /** The pixels as an ARGB image, for painting. */
    public BufferedImage toImage() {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            image.setRGB(i % width, i / width, (p & 0xFF00FF00) | (p & 0xFF) << 16 | (p >> 16) & 0xFF);
        }
        return image;
    }

    @Override
    public void close() {
        pixels = null;
    }
}
