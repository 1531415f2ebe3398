// Stand-in of the game (Minecraft 1.20.1) for running the mod here; not part of the mod.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {}
