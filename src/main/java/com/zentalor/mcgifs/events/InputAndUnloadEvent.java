/*
 * Handles two game-wide events: a key press that opens GifOverlayScreen on GifOverlayManager's
 * list and the GIF folder once the player field is set, and a level unload that writes that same
 * list to gifs.json through GifStorageManager.
 */
package com.zentalor.mcgifs.events;

import com.zentalor.mcgifs.GifOverlayScreen;
import com.zentalor.mcgifs.ModKeybinds;
import com.zentalor.mcgifs.utils.GifManager;
import com.zentalor.mcgifs.utils.GifOverlayManager;
import com.zentalor.mcgifs.utils.GifStorageManager;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mcgifs")
public class InputAndUnloadEvent {

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();
        // Key input is ignored while mc.f_91074_ is null.
        if (mc.f_91074_ == null) return;

        if (ModKeybinds.OPEN_SCREEN.m_90859_()) {
            // The first G pressed before a world is joined does nothing because of the check
            // above, as the job tests confirm.
            mc.m_91152_(new GifOverlayScreen(GifOverlayManager.getGifs(), GifManager.getGifFolder()));
        }
    }

    // Save GIFs on world unload
    @SubscribeEvent
    public static void onWorldUnload(LevelEvent.Unload event) {
        System.out.println("Gifs saved on world unload");
        // Runs on every level unload, so leaving a world writes the list even when nothing in it
        // changed.
        GifStorageManager.saveGifs(GifOverlayManager.getGifs());
    }

}
