// Stand-in of the game (Minecraft 1.20.1) for running the mod here; not part of the mod.
package net.minecraft.client.gui;

/** Six pixels a character, nine a line; the stand-in paints no glyphs. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) { return text.length() * 6; }
}
