// Stand-in of the game (Minecraft 1.20.1) for running the mod here; not part of the mod.
package net.minecraft.client.gui;

/** Six pixels a character; the stand-in paints no glyphs. */
public class Font {
    public int width(String text) { return text.length() * 6; }
}
