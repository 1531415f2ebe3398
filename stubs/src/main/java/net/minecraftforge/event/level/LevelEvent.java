// Stand-in of Forge 47 for running the mod here; not part of the mod.
package net.minecraftforge.event.level;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
    public final ClientLevel level;

    public LevelEvent(ClientLevel level) { this.level = level; }

    public static class Unload extends LevelEvent {
        public Unload(ClientLevel level) { super(level); }
    }
}
