// Stand-in of Forge 47 for running the mod here; not part of the mod.
package net.minecraftforge.eventbus.api;

public class Event {}
