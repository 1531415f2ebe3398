// Stand-in of Forge 47 for running the mod here; not part of the mod.
package net.minecraftforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext { IN_GAME }
