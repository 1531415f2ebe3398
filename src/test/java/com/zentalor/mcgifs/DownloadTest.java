/*
 * Runs the in-game download flow end to end against a local HTTP server that serves one GIF, a
 * redirect to it, a 404 and an HTML page for any other path. The tests then check the files
 * written into MCGifs, the entries in gifs.json and the quads drawn. Each download starts the game
 * afresh on the test's directory through Game.run.
 */
package com.zentalor.mcgifs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The download job against a server on this machine, then its error paths. */
class DownloadTest {
    /**
     * Shared by both tests; binding port 0 lets the system pick a free port, and base holds the
     * resulting URL prefix.
     */
    static HttpServer server;
    static String base;

    @TempDir
    Path dir;

    @BeforeAll
    static void serve() throws Exception {
        byte[] gif = Game.gif(Game.RED);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/cat.gif") ? gif : "<html>not a gif</html>".getBytes();
            if (path.equals("/moved")) exchange.getResponseHeaders().add("Location", base + "/cat.gif");
            // /moved answers 302 pointing at /cat.gif, /missing answers 404, and every other path
            // answers 200.
            exchange.sendResponseHeaders(path.equals("/moved") ? 302 : path.equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    /** Types the URL into the download dialog, presses Download and waits for the game thread. */
    String download(String url, String... then) throws Exception {
        // Joins a world and opens the screen with G before the dialog clicks; the wait gives the
        // download time to finish before a frame is printed.
        String[] commands = {"join", "key G", "click 50 20", "click 100 110", "type " + url, "click 60 140",
                "wait 1000", "frame"};
        // The extra commands run after the first download within the same game run.
        String[] all = new String[commands.length + then.length];
        System.arraycopy(commands, 0, all, 0, commands.length);
        System.arraycopy(then, 0, all, commands.length, then.length);
        return Game.run(dir, all);
    }

    /**
     * Returns null when MCGifs doesn't exist, so a length of zero read by the caller also shows
     * the folder was created.
     */
    String[] files() {
        return new File(dir.toFile(), "MCGifs").list();
    }

    @Test
    void downloadSavesAddsAndDrawsTheGif() throws Exception {
        // A second link to the same GIF with a query string, so it is a different URL.
        String again = "click 50 20|click 100 110|type " + base + "/cat.gif?again|click 60 140|wait 1000|frame";
        // Two quads at the same place show both downloads were added at the default spot, 214,120
        // 64x36 on the 427x240 screen.
        assertEquals(2, Game.lastFrame(download(base + "/cat.gif", again.split("\\|")))
                .split("at 214,120 64x36 alpha 1.0").length - 1, "two links in a minute keep two files");
        // Two GIF files plus gifs.json.
        assertEquals(3, files().length);
        Path gif = Files.list(dir.resolve("MCGifs")).filter(p -> p.toString().endsWith(".gif")).findFirst().get();
        assertTrue(gif.getFileName().toString().matches("gif-.+\\.gif"));
        String json = Game.json(dir);
        assertTrue(json.contains("\"url\": \"" + base + "/cat.gif\""));
        // A download enters the list at 0.5,0.5 with height 0.15 and visible.
        assertTrue(json.contains("\"x\": 0.5") && json.contains("\"height\": 0.15") && json.contains("\"visible\": true"));
    }

    @Test
    void downloadErrorPaths() throws Exception {
        // The 302 is followed to the GIF, which is then drawn.
        assertTrue(Game.lastFrame(download(base + "/moved")).contains("quad"), "redirect followed");
        for (String url : new String[] {base + "/missing", base + "/page.html", "ftp://127.0.0.1/cat.gif"}) {
            // Each bad URL gets its own fresh game directory, so files left by one case can't
            // count for the next.
            dir = Files.createTempDirectory(dir, "bad");
            assertFalse(download(url).contains("GIF added"), url);
            assertEquals(0, files().length, url);
        }
        dir = Files.createTempDirectory(dir, "empty");
        Path shot = dir.resolve("dialog.png");
        // After the empty-URL attempt, Download GIF at 50,20 is pressed again, a screenshot is
        // taken, then Cancel at 170,140 is pressed.
        String out = download("", "click 50 20", "shot " + shot, "click 170 140", "frame");
        // The frame printed right after the empty attempt still shows the dialog.
        assertTrue(out.split("\nframe ")[1].contains("Download a gif from URL"), "empty URL keeps the dialog");
        // A black pixel at 200,110 shows the URL field is drawn on top of the dialog box.
        assertEquals(0x000000, Game.pixel(shot, 200, 110), "URL field drawn over the dialog box");
        assertFalse(Game.lastFrame(out).matches("(?s).*(Download a gif from URL|\"Cancel\").*"),
                "Cancel closes it, also after Download GIF is pressed again");
    }
}
