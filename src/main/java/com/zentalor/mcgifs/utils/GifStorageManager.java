/*
 * Stores the GifData list as pretty-printed JSON in gifs.json inside the GIF folder, and renames
 * or deletes the GIF files those entries name. init must run first, because every other method
 * resolves its paths from the folder init stores. loadGifs rebuilds the list and gives each entry
 * whose file exists a GifRenderer read from that file. Entries whose file is missing or fails to
 * decode are still returned, just without a renderer. Errors are printed rather than thrown:
 * loading falls back to an empty list, and renaming or deleting returns false.
 */
package com.zentalor.mcgifs.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class GifStorageManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Path configPath;
    private static Path gifFolder;
    
    /**
     * Inicializa con la ruta de la carpeta MCGifs
     */
    public static void init(Path gifFolderPath) {
        // Both paths stay null until this runs; configPath is always gifs.json directly inside the
        // given folder.
        gifFolder = gifFolderPath;
        configPath = gifFolder.resolve("gifs.json");
    }
    
    /**
     * Guarda la configuración de GIFs en JSON
     */
    public static void saveGifs(List<GifData> gifs) {
        try {
            // The folder is recreated here if it has vanished since init, so the writer below has
            // a parent directory to write into.
            if (!Files.exists(gifFolder)) {
                Files.createDirectories(gifFolder);
            }
            
            try (Writer writer = new FileWriter(configPath.toFile())) {
                GSON.toJson(gifs, writer);
            }
            
            System.out.println("GIFs saved: " + gifs.size() + " elements");
        } catch (IOException e) {
            System.err.println("Error loading GIFs: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * Carga la configuración de GIFs desde JSON
     */
    public static List<GifData> loadGifs() {
        // A missing file is the first-run case. It returns a new empty mutable list, and nothing
        // is written to disk until saveGifs is called.
        if (!Files.exists(configPath)) {
            System.out.println("File gifs.json not found, creating a new one.");
            return new ArrayList<>();
        }
        
        try (Reader reader = new FileReader(configPath.toFile())) {
            Type listType = new TypeToken<List<GifData>>(){}.getType();
            List<GifData> gifs = GSON.fromJson(reader, listType);
            
            // Gson returns null for an empty file, which is treated here as having no GIFs.
            if (gifs == null) {
                return new ArrayList<>();
            }
            
            // Cargar el renderer de cada GIF
            for (GifData gif : gifs) {
                File gifFile = gifFolder.resolve(gif.getFilename()).toFile();
                if (gifFile.exists()) {
                    try {
                        FileInputStream stream = new FileInputStream(gifFile);
                        GifRenderer renderer = new GifRenderer(stream);
                        gif.setRenderer(renderer);

                        System.out.println("GIF loaded: " + gif.getId());
                    } catch (Exception e) {
                        // A failure for one file is only logged and the loop continues.
                        // setRenderer is never reached for that entry, so the overlay skips it.
                        System.err.println("Error loading renderer for: " + gif.getId());
                        e.printStackTrace();
                    }
                } else {
                    System.err.println("GIF file not found: " + gif.getFilename());
                }
            }
            
            System.out.println("GIFs loaded: " + gifs.size() + " elements");
            return gifs;
            
        } catch (IOException | JsonParseException e) {
            System.err.println("Error loading GIFs: " + e.getMessage());
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
    
    /**
     * Renombra un GIF (cambia nombre del archivo físico y del id)
     */
    public static boolean renameGif(GifData gif, String newName) {
        try {
            File oldFile = gifFolder.resolve(gif.getFilename()).toFile();
            // The file gets the sanitized name plus .gif, while the id keeps the raw newName. For
            // example, "my cat!" gives the file my_cat_.gif and the id "my cat!".
            String newFilename = sanitizeFilename(newName) + ".gif";
            File newFile = gifFolder.resolve(newFilename).toFile();
            
            // Verificar que el archivo viejo existe
            if (!oldFile.exists()) {
                System.err.println("File not found: " + oldFile.getAbsolutePath());
                return false;
            }
            
            // Verificar que el nuevo nombre no existe ya
            if (newFile.exists() && !oldFile.equals(newFile)) {
                System.err.println("There is already a file with that name: " + newFilename);
                return false;
            }
            
            // Renombrar el archivo
            if (oldFile.renameTo(newFile)) {
                // Actualizar el GifData
                gif.setId(newName);
                // This runs only after renameTo succeeded, so a failed rename leaves the entry's
                // id and filename unchanged. Nothing is written to gifs.json here; saveGifs has to
                // be called for the change to persist.
                gif.setFilename(newFilename);
                
                System.out.println("GIF renamed: " + oldFile.getName() + " -> " + newFilename);
                return true;
            } else {
                System.err.println("Error renaming file");
                return false;
            }
            
        } catch (Exception e) {
            System.err.println("Error renaming GIF: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Borra un GIF (archivo físico y de memoria)
     */
    public static boolean deleteGif(GifData gif) {
        try {
            File gifFile = gifFolder.resolve(gif.getFilename()).toFile();
            
            // Verificar que el archivo existe
            if (!gifFile.exists()) {
                // A missing file returns false before dispose, so the renderer is left untouched.
                System.err.println("File not found: " + gifFile.getAbsolutePath());
                return false;
            }
            
            // Liberar el renderer si existe (cerrar streams)
            if (gif.getRenderer() != null) {
                gif.getRenderer().dispose();
            }
            
            // Borrar el archivo
            if (gifFile.delete()) {
                System.out.println("GIF deleted: " + gifFile.getName());
                return true;
            } else {
                System.err.println("Error deleting file");
                return false;
            }
            
        } catch (Exception e) {
            System.err.println("Error deleting GIF: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Limpia el nombre del archivo (solo caracteres seguros)
     */
    private static String sanitizeFilename(String name) {
        // Each character that is not an ASCII letter, digit, dot, underscore or hyphen becomes an
        // underscore, one for one; for example "a/b c" becomes "a_b_c".
        return name.replaceAll("[^a-zA-Z0-9._-]", "_");
    }
}
