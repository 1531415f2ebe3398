// Stand-in of Forge 47 for running the mod here; not part of the mod.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
