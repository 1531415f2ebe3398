/*
 * Sets up the MCGifs folder under the game directory, creating it and any missing parents when it
 * is absent. The folder's path is kept so getGifFolder can return it.
 */
package com.zentalor.mcgifs.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

public class GifManager {
    private static Path gifFolder;              // Carpeta para guardar GIFs
    private static final Map<String, GifRenderer> loadedGifs = new HashMap<>(); // GIFs cargados en memoria

    /**
     * Inicializa la carpeta de GIFs si no existe
     */
    public static void init() {
        try {
            File gameDir = Minecraft.m_91087_().f_91069_;
            // gifFolder is assigned before the folder is created, so after an IOException it still
            // points at a folder that may not exist.
            gifFolder = gameDir.toPath().resolve("MCGifs");
            
            if (!Files.exists(gifFolder)) {
                Files.createDirectories(gifFolder);
                System.out.println("Folder MCGifs created in: " + gifFolder.toAbsolutePath());
            } else {
                System.out.println("Folder MCGifs found in: " + gifFolder.toAbsolutePath());
            }
        } catch (IOException e) {
            System.err.println("Error creating folder MCGifs");
            e.printStackTrace();
        }
    }

    /**
     * Returns null until init has run.
     */
    public static Path getGifFolder() {
        return gifFolder;
    }
}
