/*
 * Adds ModKeybinds.OPEN_SCREEN to the game's key mappings through the mod-bus registration event,
 * on the client side only, so the key appears in the controls and can be polled.
 */
package com.zentalor.mcgifs.events;

import com.zentalor.mcgifs.ModKeybinds;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mcgifs", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class KeybindsRegisterEvent {
    
    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(ModKeybinds.OPEN_SCREEN);
    }
    
}
