package com.zentalor.mcgifs;

import com.zentalor.mcgifs.utils.GifManager;
import com.zentalor.mcgifs.utils.GifOverlayManager;
import com.zentalor.mcgifs.utils.GifStorageManager;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * The mod's entry point. Client setup creates the MCGifs folder and loads gifs.json into the
 * overlay list on the game thread, where the GIF textures are made.
 */
@Mod(Constants.MOD_ID)
@Mod.EventBusSubscriber(modid = Constants.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class MCGifs {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            GifManager.init();
            GifStorageManager.init(GifManager.getGifFolder());
            GifOverlayManager.setGifs(GifStorageManager.loadGifs());
        });
    }
}
