/*
 * Covers rules the job tests don't exercise: giphy links mapped to media links and file names,
 * renames that are refused, deletes whose file is missing, entries whose GIF can't be read, the
 * minimum resize size, and frame timing with composition.
 */
package com.zentalor.mcgifs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zentalor.mcgifs.utils.GifDownloader;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules under the jobs that the job tests don't reach. */
class RulesTest {
    @TempDir
    Path dir;

    @Test
    void giphyLinksMapToTheMediaLinkAndName() {
        String media = "https://media.giphy.com/media/abc123/giphy.gif";
        // From this page link the id abc123 is taken and the query string is ignored.
        assertEquals(media, GifDownloader.getDirectGiphyUrl("https://giphy.com/gifs/funny-cat-abc123?x=1"));
        assertEquals(media, GifDownloader.getDirectGiphyUrl(media));
        assertEquals("giphy-abc123.gif", GifDownloader.generateFileName(media));
        assertEquals("http://x/a.gif", GifDownloader.getDirectGiphyUrl("http://x/a.gif"));
        assertNull(GifDownloader.extractGiphyId("http://x/a.gif"));
        // Other links get a gif- name with two digits, two digits and four digits separated by
        // underscores before the rest.
        assertTrue(GifDownloader.generateFileName("http://x/a.gif").matches("gif-\\d\\d_\\d\\d_\\d{4}_.+\\.gif"));
    }

    @Test
    void renameToAnExistingOrEmptyNameChangesNothing() throws Exception {
        Game.install(dir, JobsTest.CAT, "dog 0 0 0.2 0.2 true");
        String json = Game.json(dir);
        // First renames cat to dog, the other entry's name, then confirms an empty name; neither
        // may change anything.
        Game.run(dir, "join", "key G", "click 240 135 1", "click 250 185", "key BACKSPACE", "key BACKSPACE",
                "key BACKSPACE", "type dog", "click 60 140",
                "click 240 135 1", "click 250 185", "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "click 60 140");
        assertEquals(json, Game.json(dir));
        assertTrue(Files.exists(dir.resolve("MCGifs/cat.gif")));
    }

    @Test
    void deleteOfAnEntryWhoseFileIsGoneKeepsIt() throws Exception {
        Game.install(dir, JobsTest.CAT);
        Files.delete(dir.resolve("MCGifs/cat.gif"));
        // Delete confirmed at 60,140, then ESCAPE saves the list.
        Game.run(dir, "join", "key G", "click 240 135 1", "click 250 165", "click 60 140", "key ESCAPE");
        assertTrue(Game.json(dir).contains("\"id\": \"cat\""));
    }

    @Test
    void entriesWithoutAReadableGifAreKeptButNotDrawn() throws Exception {
        Game.install(dir, JobsTest.CAT, "gone 0 0 0.2 0.2 true", "junk 0 0 0.2 0.2 true");
        Files.delete(dir.resolve("MCGifs/gone.gif"));
        // Starts with a GIF signature but holds no image data, so decoding fails.
        Files.writeString(dir.resolve("MCGifs/junk.gif"), "GIF89a but not really");
        String out = Game.run(dir, "join", "frame", "leave");
        // Only cat is drawn, while the other two stay in the saved list.
        assertEquals(1, out.split("quad").length - 1);
        assertTrue(Game.json(dir).contains("\"gone\"") && Game.json(dir).contains("\"junk\""));
    }

    @Test
    void resizeStopsAt50PxWithTheOppositeCornerFixed() throws Exception {
        Game.install(dir, JobsTest.CAT);
        // Dragging the top-left corner from 214,120 past the opposite corner stops at 50x50 with
        // the bottom-right still at 278,156, so the top-left lands at 228,106.
        String out = Game.run(dir, "join", "key G", "press 214 120", "drag 300 200", "release 300 200", "frame");
        assertTrue(Game.lastFrame(out).contains("at 228,106 50x50"));
    }

    @Test
    void framesAreComposedAndShownAtTheirDelays() throws Exception {
        // On the 427x240 screen this entry covers 214x120 from 0,0.
        Game.install(dir, "anim 0 0 0.5 0.5 true");
        // 0.3 s red; 0.6 s green top-left, then cleared to the background; 1 s blue bottom-right.
        Game.gif(dir.resolve("MCGifs/anim.gif"), Game.RED,
                new Game.Frame(0x00FF00, 0, 0, 10, 10, 60, "restoreToBackgroundColor"),
                new Game.Frame(0x0000FF, 10, 10, 10, 10, 100, "none"));
        // Red lasts 100 ms and green until 700 ms, so the shot after 600 ms catches green and the
        // one after a further 700 ms catches blue.
        Path[] shots = {dir.resolve("0.png"), dir.resolve("1.png"), dir.resolve("2.png")};
        Game.run(dir, "join", "frame", "shot " + shots[0], "wait 600", "frame", "shot " + shots[1],
                "wait 700", "frame", "shot " + shots[2]);
        // Green covers only the top-left quarter of the canvas, so red stays elsewhere in the
        // second shot; in the third the top-left is cleared to transparent and reads back black,
        // while blue fills the bottom-right.
        int[][] expected = {{0xFF0000, 0xFF0000, 0xFF0000}, {0x00FF00, 0xFF0000, 0xFF0000}, {0, 0xFF0000, 0x0000FF}};
        for (int i = 0; i < 3; i++) {
            // top-left, top-right and bottom-right quarters of the 214x120 quad
            assertEquals(expected[i][0], Game.pixel(shots[i], 53, 30), "frame " + i);
            assertEquals(expected[i][1], Game.pixel(shots[i], 160, 30), "frame " + i);
            assertEquals(expected[i][2], Game.pixel(shots[i], 160, 90), "frame " + i);
        }
    }
}
