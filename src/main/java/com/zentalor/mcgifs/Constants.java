/*
 * Shared string constants for the mod identifier, GIF folder name and JSON config file name.
 */
package com.zentalor.mcgifs;

public class Constants {
    public final static String MOD_ID = "mcgifs";
    public final static String GIF_FOLDER_NAME = "MCGifs";
    public final static String CONFIG_FILE = "gifs.json";
}
