// Stand-in of the game (Minecraft 1.20.1) for running the mod here; not part of the mod.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/** Paints fills into the frame's image and prints each string drawn. */
public class GuiGraphics {
    private final BufferedImage target;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage target) { this.target = target; }

    public PoseStack m_280168_() { return pose; }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        Graphics2D g = target.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        g.dispose();
    }

    public void m_280137_(Font font, String text, int centreX, int y, int rgb) {
        System.out.println("text \"" + text + "\" " + centreX + "," + y);
    }

    public int m_280488_(Font font, String text, int x, int y, int rgb) {
        System.out.println("text \"" + text + "\" " + x + "," + y);
        return x + font.width(text);
    }

    public void m_280677_(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) {
        int width = 0;
        for (Component line : lines) width = Math.max(width, font.width(line.getString()));
        // Unlike the game's tooltip, the box sits at fixed offsets from x and y, is never moved to
        // stay on screen and has no border.
        m_280509_(x + 10, y - 14, x + 14 + width, y - 12 + lines.size() * 10, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) m_280488_(font, lines.get(i).getString(), x + 12, y - 12 + i * 10, 0xFFFFFF);
    }
}
