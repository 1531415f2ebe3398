/*
 * One test per user job, each starting the game on a fresh temporary directory and driving it with
 * keys, clicks and drags at coordinates on the 427x240 screen. Results are checked in the printed
 * frames, in screenshots and in gifs.json read back from disk. The menu opened by click 240 135 1
 * on the GIF has hide at y 145, delete at 165 and rename at 185.
 */
package com.zentalor.mcgifs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of jobs.md, each from the game's start on a fresh game directory. */
class JobsTest {
    /**
     * Fields in the order Game.install reads them: id x y width height visible.
     */
    static final String CAT = "cat 0.5 0.5 0.15 0.15 true";
    /** Where CAT is drawn on the 427x240 screen. */
    static final String CAT_QUAD = "at 214,120 64x36 alpha 1.0";

    @TempDir
    Path dir;

    /**
     * The first entry of gifs.json as a map; Gson reads its numbers as Double.
     */
    static Map<?, ?> entry(Path dir) throws Exception {
        return (Map<?, ?>) new Gson().fromJson(Game.json(dir), List.class).get(0);
    }

    @Test
    void loadCreatesTheFolderAndReadsTheList() throws Exception {
        // With no gifs.json nothing is drawn, but the MCGifs folder is still created.
        assertFalse(Game.run(dir, "join", "frame").contains("quad"));
        assertTrue(Files.isDirectory(dir.resolve("MCGifs")));
        Game.install(dir, CAT);
        assertTrue(Game.run(dir, "join", "frame").contains(CAT_QUAD));
        // Cutting the file to 40 characters leaves invalid JSON.
        Files.writeString(dir.resolve("MCGifs/gifs.json"), Game.json(dir).substring(0, 40));
        assertFalse(Game.run(dir, "join", "frame").contains("quad"), "a cut-off list loads as empty");
    }

    @Test
    void keyMappingIsRegisteredAndNamed() throws Exception {
        // Running with no commands still prints the registered key mapping.
        assertTrue(Game.run(dir).contains(
                "key mapping: \"Open GIF screen\" (key.gifoverlay.openGifScreen) key G in \"MCGifs\""));
    }

    @Test
    void gOpensTheScreenOnTheOverlayListOnlyInAWorld() throws Exception {
        Game.install(dir, CAT);
        // The first G comes before any world is joined and must do nothing.
        String out = Game.run(dir, "key G", "join", "key G", "frame");
        assertTrue(out.indexOf("screen: GifOverlayScreen") > out.indexOf("joined a world"));
        assertTrue(Game.lastFrame(out).contains("at 214,120 64x36"));
    }

    @Test
    void overlayDrawsVisibleGifsAndNothingUnderTheScreen() throws Exception {
        Game.install(dir, CAT, "hidden 0 0 0.2 0.2 false");
        // The split pieces are startup, then the frames before joining, in the world and with the
        // screen open.
        String[] frames = Game.run(dir, "frame", "join", "frame", "key G", "frame").split("\nframe ");
        assertFalse(frames[1].contains("quad"));
        // In the world only the visible entry is drawn.
        assertEquals(1, frames[2].split("quad").length - 1);
        assertTrue(frames[2].contains(CAT_QUAD));
        // With the screen open each entry is drawn once, so the overlay adds no quad of its own
        // underneath.
        assertEquals(2, frames[3].split("quad").length - 1);
    }

    @Test
    void dragMovesAndSavesOnRelease() throws Exception {
        Game.install(dir, CAT);
        // Grabbing at 240,135 and releasing at 140,60 moves the GIF by -100,-75, from 214,120 to
        // 114,45.
        String out = Game.run(dir, "join", "key G", "press 240 135", "drag 140 60", "release 140 60", "frame");
        assertTrue(Game.lastFrame(out).contains("at 114,45 64x36"));
        // The saved fractions, scaled back by 427 and 240, give those pixels.
        assertEquals(114, Math.round((Double) entry(dir).get("x") * 427));
        assertEquals(45, Math.round((Double) entry(dir).get("y") * 240));
    }

    @Test
    void cornerResizesAndSavesOnRelease() throws Exception {
        Game.install(dir, CAT);
        // Dragging the bottom-right corner from 278,156 to 300,200 keeps the top-left fixed:
        // 300-214 gives 86 and 200-120 gives 80.
        String out = Game.run(dir, "join", "key G", "press 278 156", "drag 300 200", "release 300 200", "frame");
        assertTrue(Game.lastFrame(out).contains("at 214,120 86x80"));
        assertEquals(86, Math.round((Double) entry(dir).get("width") * 427));
    }

    @Test
    void firstMenuRowHidesAndSavesAtOnce() throws Exception {
        Game.install(dir, CAT);
        String out = Game.run(dir, "join", "key G", "click 240 135 1", "click 250 145", "frame");
        // With the screen open a hidden GIF is still drawn, at alpha 0.3.
        assertTrue(Game.lastFrame(out).contains("at 214,120 64x36 alpha 0.3"));
        assertEquals(false, entry(dir).get("visible"));
        // A fresh run draws nothing, so the hidden state was saved at once.
        assertFalse(Game.run(dir, "join", "frame").contains("quad"));
    }

    @Test
    void thirdMenuRowRenamesFileAndId() throws Exception {
        Game.install(dir, CAT);
        // Three backspaces clear the prefilled name cat, then the new name is typed and confirmed
        // at 60,140.
        String out = Game.run(dir, "join", "key G", "click 240 135 1", "click 250 185", "frame",
                "key BACKSPACE", "key BACKSPACE", "key BACKSPACE", "type my cat!", "click 60 140", "frame");
        assertTrue(out.contains("text \"cat\" 27,106"));
        // The file name turns the space and the exclamation mark into underscores, while the id
        // keeps the typed text.
        assertTrue(Files.exists(dir.resolve("MCGifs/my_cat_.gif")));
        assertFalse(Files.exists(dir.resolve("MCGifs/cat.gif")));
        assertEquals("my cat!", entry(dir).get("id"));
        assertEquals("my_cat_.gif", entry(dir).get("filename"));
        assertTrue(Game.lastFrame(out).contains(CAT_QUAD));
    }

    @Test
    void secondMenuRowDeletesAfterConfirmAndCancelKeeps() throws Exception {
        Game.install(dir, CAT);
        // The confirmation is first cancelled at 170,140, then row two is chosen again and
        // confirmed at 60,140.
        String out = Game.run(dir, "join", "key G", "click 240 135 1", "click 250 165", "frame",
                "click 170 140", "frame", "click 240 135 1", "click 250 165", "click 60 140", "frame");
        assertTrue(out.contains("text \"Are you sure you want to delete: cat?\""));
        assertTrue(out.split("\nframe ")[2].contains(CAT_QUAD));
        assertFalse(Game.lastFrame(out).contains("quad"));
        assertFalse(Files.exists(dir.resolve("MCGifs/cat.gif")));
        // After the delete the list is saved empty.
        assertEquals("[]", Game.json(dir));
    }

    @Test
    void hoverNamesTheGifAndSelectionHasMovingOutlineAndHandles() throws Exception {
        Game.install(dir, CAT);
        Path a = dir.resolve("a.png"), b = dir.resolve("b.png");
        // Selects the GIF, moves over its bottom-right corner and takes two screenshots a frame
        // apart.
        String out = Game.run(dir, "join", "key G", "click 240 135", "drag 278 156 1",
                "frame", "shot " + a, "frame", "shot " + b);
        assertTrue(Game.lastFrame(out).contains("text \"§eGIF: §fcat\""));
        // A green handle at the hovered corner and a white one at the top-left.
        assertEquals(0x00FF00, Game.pixel(b, 278, 156));
        assertEquals(0xFFFFFF, Game.pixel(b, 214, 120));
        StringBuilder topA = new StringBuilder(), topB = new StringBuilder();
        // Maps the yellow pixels along the top edge to a dash pattern; two different patterns show
        // the outline moves between frames.
        for (int x = 220; x < 272; x++) {
            topA.append(Game.pixel(a, x, 120) == 0xFFFF00 ? '-' : ' ');
            topB.append(Game.pixel(b, x, 120) == 0xFFFF00 ? '-' : ' ');
        }
        assertTrue(topA.toString().contains("-"));
        assertNotEquals(topA.toString(), topB.toString());
    }

    @Test
    void escapeClosesAndSavesWithoutPausing() throws Exception {
        // ESCAPE with the screen open ends on no screen, doesn't pause the game and writes the
        // empty list.
        String out = Game.run(dir, "join", "key G", "frame", "key ESCAPE");
        assertTrue(out.endsWith("screen: none\n"));
        assertFalse(out.contains("game paused"));
        assertEquals("[]", Game.json(dir));
    }

    @Test
    void leavingTheWorldSavesTheList() throws Exception {
        // Leaving the world triggers the unload save, even of an empty list.
        Game.run(dir, "join", "leave");
        assertEquals("[]", Game.json(dir));
    }
}
