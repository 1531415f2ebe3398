// Stand-in of the game (Minecraft 1.20.1) for running the mod here; not part of the mod.
package net.minecraft.client.multiplayer;

public class ClientLevel {
    private long gameTime;

    public long m_46467_() { return gameTime; }

    public void tick() { gameTime++; }
}
