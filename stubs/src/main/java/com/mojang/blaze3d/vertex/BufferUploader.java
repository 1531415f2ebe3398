// Stand-in of the game (Minecraft 1.20.1) for running the mod here; not part of the mod.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;
import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import net.minecraft.client.renderer.texture.DynamicTexture;
import org.joml.Vector3f;

/** Paints the bound texture stretched over the quad's rectangle into the frame. */
public class BufferUploader {
    /**
     * Unlike the game, which uploads these vertices and draws them with the shader, this uses the
     * shader only as a null check, ignores the colour's RGB and stretches the texture over the
     * vertices' bounding box.
     */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        if (RenderSystem.shader == null) throw new IllegalStateException("No shader set");
        DynamicTexture texture = DynamicTexture.byId(RenderSystem.textures[0]);
        if (texture == null) throw new IllegalStateException("No texture bound: " + RenderSystem.textures[0]);
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (Vector3f v : buffer.vertices) {
            minX = Math.min(minX, v.x); minY = Math.min(minY, v.y);
            maxX = Math.max(maxX, v.x); maxY = Math.max(maxY, v.y);
        }
        int x = Math.round(minX), y = Math.round(minY), w = Math.round(maxX) - x, h = Math.round(maxY) - y;
        float alpha = RenderSystem.blend ? RenderSystem.color[3] : 1f;
        System.out.println("quad texture " + texture.m_117963_() + " at " + x + "," + y + " " + w + "x" + h + " alpha " + alpha);
        Graphics2D g = RenderSystem.target.createGraphics();
        g.setComposite(RenderSystem.blend ? AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha) : AlphaComposite.Src);
        g.drawImage(texture.image(), x, y, w, h, null);
        g.dispose();
    }
}
