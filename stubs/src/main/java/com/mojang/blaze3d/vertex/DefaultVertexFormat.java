// Stand-in of the game (Minecraft 1.20.1) for running the mod here; not part of the mod.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85817_ = new VertexFormat();
}
