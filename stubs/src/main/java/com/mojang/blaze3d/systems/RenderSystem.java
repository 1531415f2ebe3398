// Stand-in of the game (Minecraft 1.20.1) for running the mod here; not part of the mod.
package com.mojang.blaze3d.systems;

import java.awt.image.BufferedImage;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

/** The render state that BufferUploader paints with; target is the frame being drawn. */
public class RenderSystem {
    public static BufferedImage target;
    public static ShaderInstance shader;
    public static final int[] textures = new int[12];
    public static final float[] color = {1, 1, 1, 1};
    public static boolean blend;

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }

    public static void setShaderTexture(int unit, int glId) { textures[unit] = glId; }

    public static void setShaderColor(float r, float g, float b, float a) {
        color[0] = r; color[1] = g; color[2] = b; color[3] = a;
    }

    public static void enableBlend() { blend = true; }

    public static void defaultBlendFunc() {}

    public static void disableBlend() { blend = false; }
}
