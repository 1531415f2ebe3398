/*
 * Declares the mod's single key mapping, bound to G, active only in game and filed under one
 * category key; KeybindsRegisterEvent registers it so its presses can be read.
 */
package com.zentalor.mcgifs;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

public class ModKeybinds {
    public static final String KEY_CATEGORY = "key.gifoverlay.category";
    
    // Open the screen for display and manage gifs
    public static final KeyMapping OPEN_SCREEN = new KeyMapping(
            "key.gifoverlay.openGifScreen",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            KEY_CATEGORY
    );
}
