// Stand-in of Forge 47 for running the mod here; not part of the mod.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {}
