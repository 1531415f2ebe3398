/*
 * Runs the game in-process with scripted commands and builds GIF fixtures for the tests. run()
 * feeds System.in the commands, one per line, and captures System.out while Main.main runs on the
 * given game directory, then restores both and echoes the output; tests read frames, quads and
 * text from that printed output. install() writes gifs.json with one GIF file per entry, and gif()
 * encodes frames with chosen offsets, delays and disposal methods through ImageIO.
 */
package com.zentalor.mcgifs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import net.minecraft.client.main.Main;

/**
 * Runs the stand-in game on a game directory with commands, as a user would, and makes GIFs.
 */
final class Game {
    /** One GIF frame: a rectangle of one colour at its offset, delay in hundredths of a second. */
    record Frame(int rgb, int x, int y, int w, int h, int delay, String disposal) {}

    /**
     * A single 20x20 red frame at 0,0 shown for 100 ms, with no disposal.
     */
    static final Frame RED = new Frame(0xFF0000, 0, 0, 20, 20, 10, "none");

    /** Starts the game on gameDir, feeds it the commands and returns what it printed. */
    static String run(Path gameDir, String... commands) throws Exception {
        // The real streams are kept so the finally block can put them back even when the game
        // throws.
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        // Commands are joined with newlines, so each one is read as a line of input.
        System.setIn(new ByteArrayInputStream(String.join("\n", commands).getBytes(StandardCharsets.UTF_8)));
        try {
            Main.main(new String[] {"--gameDir", gameDir.toString()});
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        // Output is echoed to the real stdout after the run so it appears in the test log.
        out.print(printed);
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** What the last frame printed. */
    static String lastFrame(String printed) {
        // Starts at the last frame marker, so the result covers that frame and anything printed
        // after it; it throws when no frame was printed.
        return printed.substring(printed.lastIndexOf("\nframe "));
    }

    /** Writes MCGifs/gifs.json holding these entries, each with a red GIF file named id.gif. */
    static void install(Path gameDir, String... entries) throws Exception {
        Path folder = Files.createDirectories(gameDir.resolve("MCGifs"));
        StringBuilder json = new StringBuilder("[");
        for (String entry : entries) {
            // Example: "cat 0.5 0.5 0.15 0.15 true" gives id cat, file cat.gif, x and y 0.5, width
            // and height 0.15, visible true.
            String[] f = entry.split(" "); // id x y width height visible
            // A comma goes before every entry after the first, since until then the builder holds
            // only "[".
            json.append(json.length() > 1 ? "," : "").append(String.format(
                    "{\"id\":\"%s\",\"filename\":\"%s.gif\",\"url\":\"u\",\"x\":%s,\"y\":%s,\"width\":%s,\"height\":%s,\"visible\":%s}",
                    f[0], f[0], f[1], f[2], f[3], f[4], f[5]));
            // Each entry gets a real red GIF so it loads and draws.
            gif(folder.resolve(f[0] + ".gif"), RED);
        }
        Files.writeString(folder.resolve("gifs.json"), json.append("]"));
    }

    static String json(Path gameDir) throws Exception {
        return Files.readString(gameDir.resolve("MCGifs/gifs.json"));
    }

    static int pixel(Path png, int x, int y) throws Exception {
        // Alpha is masked off, so results compare as 0xRRGGBB.
        return ImageIO.read(png.toFile()).getRGB(x, y) & 0xFFFFFF;
    }

    /**
     * Encodes the frames as one GIF sequence, each frame a solid rectangle of its colour.
     */
    static byte[] gif(Frame... frames) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (Frame frame : frames) {
                BufferedImage image = new BufferedImage(frame.w(), frame.h(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(frame.rgb()));
                g.fillRect(0, 0, frame.w(), frame.h());
                // The default metadata is read as a tree, its offset, delay and disposal set, and
                // written back with setFromTree before the frame is added.
                IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode descriptor = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
                descriptor.setAttribute("imageLeftPosition", String.valueOf(frame.x()));
                descriptor.setAttribute("imageTopPosition", String.valueOf(frame.y()));
                IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                control.setAttribute("delayTime", String.valueOf(frame.delay()));
                control.setAttribute("disposalMethod", frame.disposal());
                metadata.setFromTree("javax_imageio_gif_image_1.0", root);
                writer.writeToSequence(new IIOImage(image, null, metadata), null);
            }
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    /**
     * Writes the same encoded bytes to a file.
     */
    static void gif(Path file, Frame... frames) throws Exception {
        Files.write(file, gif(frames));
    }
}
