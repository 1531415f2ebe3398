/*
 * Registers an overlay on the mod event bus that is drawn above all other GUI overlays. It paints
 * each visible GIF from GifOverlayManager's shared list at a position and size scaled from the
 * window. Nothing is drawn while mc.f_91080_ holds a GifOverlayScreen.
 */
package com.zentalor.mcgifs.events;

import com.mojang.blaze3d.vertex.PoseStack;
import com.zentalor.mcgifs.GifOverlayScreen;
import com.zentalor.mcgifs.utils.GifData;
import com.zentalor.mcgifs.utils.GifOverlayManager;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mcgifs", bus = Mod.EventBusSubscriber.Bus.MOD)
public class GifOverlayRegisterEvent {

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void registerOverlays(RegisterGuiOverlaysEvent event) { 
        event.registerAboveAll("gif_overlay", (gui, graphics, partialTick, width, height) -> {
            
            Minecraft mc = Minecraft.m_91087_();

            if(mc.f_91080_ instanceof GifOverlayScreen) return;

            PoseStack poseStack = graphics.m_280168_();

            for (GifData gif : GifOverlayManager.getGifs()) {
                // This skips entries that never got a renderer, such as those whose file was
                // missing or failed to load in GifStorageManager.loadGifs.
                if (!gif.isVisible() || gif.getRenderer() == null) continue;

                int screenWidth = mc.m_91268_().m_85445_();
                int screenHeight = mc.m_91268_().m_85446_();

                // GifData turns the window width and height into this GIF's pixel position and
                // size.
                int x = gif.getScreenX(screenWidth);
                int y = gif.getScreenY(screenHeight);
                int w = gif.getScreenWidth(screenWidth);
                int h = gif.getScreenHeight(screenHeight);

                // update is called immediately before draw on every overlay pass.
                gif.getRenderer().update(); 
                gif.getRenderer().draw(poseStack, x, y, w, h);
            }

            
        });
    }
}
