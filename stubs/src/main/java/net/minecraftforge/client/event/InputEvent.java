// Stand-in of Forge 47 for running the mod here; not part of the mod.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {
    public static class Key extends InputEvent {
        public final int key;

        public Key(int key) { this.key = key; }
    }
}
