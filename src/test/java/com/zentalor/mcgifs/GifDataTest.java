/*
 * Checks GifData's fraction-to-pixel arithmetic, its hit and corner tests, and that a save and
 * load through GifStorageManager keeps every field but the renderer.
 */
package com.zentalor.mcgifs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.zentalor.mcgifs.utils.GifData;
import com.zentalor.mcgifs.utils.GifData.Corner;
import com.zentalor.mcgifs.utils.GifRenderer;
import com.zentalor.mcgifs.utils.GifStorageManager;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The geometry of a GIF entry and its place in gifs.json. */
class GifDataTest {
    /**
     * On 427x240 this is 214,120 with size 64x36: 213.5 rounds up to 214, 64.05 rounds down to 64,
     * and 120 and 36 are exact.
     */
    final GifData gif = new GifData("cat", "cat.gif", "u", 0.5f, 0.5f, 0.15f, 0.15f, true);

    @Test
    void placeAndSizeReadBackAndScale() {
        // 114 of 427 and 45 of 240 are stored as fractions; read back at double the screen size
        // they give exactly double the pixels.
        gif.setScreenPosition(114, 45, 427, 240);
        gif.setScreenSize(86, 80, 427, 240);
        assertEquals(List.of(114, 45, 86, 80), List.of(gif.getScreenX(427), gif.getScreenY(240),
                gif.getScreenWidth(427), gif.getScreenHeight(240)));
        assertEquals(List.of(228, 90, 172, 160), List.of(gif.getScreenX(854), gif.getScreenY(480),
                gif.getScreenWidth(854), gif.getScreenHeight(480)));
    }

    @Test
    void containsAndCornersAtTheEdges() {
        // 214,120 64x36 on 427x240
        assertTrue(gif.contains(214, 120, 427, 240) && gif.contains(278, 156, 427, 240));
        // 213 is one pixel left of the left edge, and 157 one below the bottom edge at 156.
        assertFalse(gif.contains(213, 130, 427, 240) || gif.contains(250, 157, 427, 240));
        // Exactly 5 px from 214,120 on both axes still counts as the corner.
        assertEquals(Corner.TOP_LEFT, gif.getCorner(209, 125, 427, 240));
        assertEquals(Corner.TOP_RIGHT, gif.getCorner(283, 115, 427, 240));
        assertEquals(Corner.BOTTOM_LEFT, gif.getCorner(216, 154, 427, 240));
        assertEquals(Corner.BOTTOM_RIGHT, gif.getCorner(275, 160, 427, 240));
        assertEquals(Corner.NONE, gif.getCorner(246, 138, 427, 240));
        // 6 px left of the left edge is too far, even on the top edge.
        assertEquals(Corner.NONE, gif.getCorner(208, 120, 427, 240));
    }

    @Test
    void gifsJsonKeepsEveryFieldAndNoRenderer(@TempDir Path dir) throws Exception {
        // A real renderer is set so the test shows it stays out of the JSON.
        gif.setRenderer(new GifRenderer(new ByteArrayInputStream(Game.gif(Game.RED))));
        gif.setVisible(false);
        GifStorageManager.init(dir);
        GifStorageManager.saveGifs(List.of(gif));
        assertFalse(Files.readString(dir.resolve("gifs.json")).contains("renderer"));
        GifData loaded = GifStorageManager.loadGifs().get(0);
        assertNull(loaded.getRenderer());
        // Comparing the Gson output of both objects checks every serialised field at once.
        assertEquals(new Gson().toJson(gif), new Gson().toJson(loaded));
    }
}
