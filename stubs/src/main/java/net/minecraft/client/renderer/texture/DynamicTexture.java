// Stand-in of the game (Minecraft 1.20.1) for running the mod here; not part of the mod.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A texture "uploaded" as an image; ids count up as the game's GL ids do. */
public class DynamicTexture implements AutoCloseable {
    private static final Map<Integer, DynamicTexture> LIVE = new ConcurrentHashMap<>();
    private static int nextId = 1;

    private final int id;
    private final NativeImage pixels;
    private final BufferedImage image;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
        this.image = pixels.toImage();
        synchronized (LIVE) { id = nextId++; }
        LIVE.put(id, this);
    }

    public static DynamicTexture byId(int id) { return LIVE.get(id); }

    public BufferedImage image() { return image; }

    public int m_117963_() { return id; }

    @Override
    public void close() {
        LIVE.remove(id);
        pixels.close();
    }
}
