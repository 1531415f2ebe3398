/*
 * Turns GIF bytes into a list of textures, one per frame, with a matching list of delays in
 * milliseconds, and draws whichever frame is current. The constructor composes each frame onto a
 * canvas the size of the GIF's logical screen and applies that frame's disposal method before the
 * next one is drawn, so later frames keep the pixels earlier ones left. update() advances
 * currentFrame from the wall clock, draw() and drawWithBlending() put that frame on a quad, and
 * dispose() closes the textures.
 */
package com.zentalor.mcgifs.utils;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import org.joml.Matrix4f;

/**
 * Decodes a whole GIF into one texture per composed frame and draws the frame that the GIF's own
 * delays call for. Textures are made here, so it must be created on the game thread.
 */
public class GifRenderer {
    /**
     * One texture per composed frame, index-aligned with delaysMs.
     */
    private final List<DynamicTexture> frames = new ArrayList<>();
    private final List<Integer> delaysMs = new ArrayList<>();
    private int currentFrame = 0;
    /**
     * Wall-clock time at which currentFrame started; update() moves it forward by whole delays
     * rather than to now, so timing doesn't drift.
     */
    private long lastFrameChange;

    /**
     * Reads the whole stream and closes it, so the file can be renamed or deleted afterwards.
     */
    public GifRenderer(InputStream stream) throws IOException {
        // The bytes are copied out first, so the stream is closed before decoding starts, and a
        // failed decode still leaves it closed.
        byte[] data;
        try (stream) {
            data = stream.readAllBytes();
        }
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            reader.setInput(input, false);
            // Passing true lets the reader scan the whole stream to count frames; a count of zero
            // is rejected as not a GIF.
            int count = reader.getNumImages(true);
            if (count < 1) {
                throw new IOException("no frames");
            }
            IIOMetadataNode screen = child(reader.getStreamMetadata(), "javax_imageio_gif_stream_1.0",
                    "LogicalScreenDescriptor");
            int width = number(screen, "logicalScreenWidth");
            int height = number(screen, "logicalScreenHeight");
            // Every frame is drawn onto this one ARGB canvas at its offset, so a frame smaller
            // than the logical screen only changes its own rectangle.
            BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

            for (int i = 0; i < count; i++) {
                BufferedImage image = reader.read(i);
                IIOMetadata metadata = reader.getImageMetadata(i);
                IIOMetadataNode descriptor = child(metadata, "javax_imageio_gif_image_1.0", "ImageDescriptor");
                IIOMetadataNode control = child(metadata, "javax_imageio_gif_image_1.0", "GraphicControlExtension");
                int left = number(descriptor, "imageLeftPosition");
                int top = number(descriptor, "imageTopPosition");
                // Without a graphic control extension the frame counts as disposal none with delay
                // 0, which the delay rule below turns into 100 ms.
                String disposal = control != null ? control.getAttribute("disposalMethod") : "none";
                // Delays are in hundredths of a second; under 2 plays as 10, as browsers do.
                int delay = control != null ? number(control, "delayTime") : 0;

                // For restoreToPrevious the canvas is copied before this frame is drawn, so the
                // next frame starts from the pixels that were there before it.
                BufferedImage previous = null;
                if (disposal.equals("restoreToPrevious")) {
                    previous = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                    previous.setData(canvas.getData());
                }
                Graphics2D g = canvas.createGraphics();
                g.drawImage(image, left, top, null);
                // The texture is taken after drawing but before disposal, so each frame shows
                // everything composed so far.
                frames.add(toTexture(canvas));
                // Example: delayTime 10 gives 100 ms, 60 gives 600 ms, and 0 or 1 give 100 ms.
                delaysMs.add((delay < 2 ? 10 : delay) * 10);

                // Background disposal clears only this frame's rectangle to transparent and leaves
                // the rest of the canvas for the next frame.
                if (disposal.equals("restoreToBackgroundColor")) {
                    g.setComposite(AlphaComposite.Clear);
                    g.fillRect(left, top, image.getWidth(), image.getHeight());
                } else if (previous != null) {
                    // Swapping in the snapshot drops this frame's pixels; the Graphics2D still
                    // refers to the old canvas and is disposed just below.
                    canvas = previous;
                }
                g.dispose();
            }
        } catch (IOException | RuntimeException e) {
            // Textures made for earlier frames are closed before rethrowing, and unchecked
            // failures while parsing, such as a number that won't parse, also come out as an
            // IOException.
            dispose();
            throw new IOException("Not a readable GIF: " + e.getMessage(), e);
        } finally {
            reader.dispose();
        }
        // Timing starts when decoding ends, so the first frame gets its full delay from here.
        lastFrameChange = System.currentTimeMillis();
    }

    /**
     * Returns the first element with that tag in the metadata tree of the given format, or null
     * when the tree has none.
     */
    private static IIOMetadataNode child(IIOMetadata metadata, String format, String name) {
        IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
        return root.getElementsByTagName(name).getLength() > 0
                ? (IIOMetadataNode) root.getElementsByTagName(name).item(0) : null;
    }

    /**
     * Throws NumberFormatException when the attribute is empty or not an integer, which the
     * constructor turns into an IOException.
     */
    private static int number(IIOMetadataNode node, String attribute) {
        return Integer.parseInt(node.getAttribute(attribute));
    }

    /**
     * Copies the canvas pixel by pixel into a new NativeImage and wraps it in a DynamicTexture, so
     * it has to run on the game thread.
     */
    private static DynamicTexture toTexture(BufferedImage canvas) {
        NativeImage image = new NativeImage(canvas.getWidth(), canvas.getHeight(), true);
        for (int y = 0; y < canvas.getHeight(); y++) {
            for (int x = 0; x < canvas.getWidth(); x++) {
                // Example: opaque ARGB 0xFF112233 becomes 0xFF332211, with alpha and green kept in
                // place.
                int argb = canvas.getRGB(x, y);
                // NativeImage keeps ABGR: swap the red and blue bytes.
                image.m_84988_(x, y, (argb & 0xFF00FF00) | (argb & 0xFF) << 16 | (argb >> 16) & 0xFF);
            }
        }
        return new DynamicTexture(image);
    }

    /**
     * Moves on to the frame that the wall-clock time since the last change calls for, looping.
     */
    public void update() {
        // With one frame or none there is nothing to advance.
        if (frames.size() <= 1) return;
        long now = System.currentTimeMillis();
        // The loop catches up over several frames after a long gap: with delays 100, 600 and 1000
        // ms and 1300 ms elapsed, it passes frame 0 at 100 ms and frame 1 at 700 ms, then stops on
        // frame 2.
        while (now - lastFrameChange >= delaysMs.get(currentFrame)) {
            lastFrameChange += delaysMs.get(currentFrame);
            currentFrame = (currentFrame + 1) % frames.size();
        }
    }

    public void draw(PoseStack poseStack, int x, int y, int w, int h) {
        drawWithBlending(poseStack, x, y, w, h, 1.0f);
    }

    /**
     * Draws the current frame stretched over w by h pixels at x,y under the pose matrix, with
     * alpha scaling the texture's own alpha.
     */
    public void drawWithBlending(PoseStack poseStack, int x, int y, int w, int h, float alpha) {
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, frames.get(currentFrame).m_117963_());
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // Vertices run bottom-left, bottom-right, top-right, top-left, with texture v 0 at the top
        // edge, so the GIF is drawn upright.
        buffer.m_252986_(matrix, x, y + h, 0).m_7421_(0, 1).m_5752_();
        buffer.m_252986_(matrix, x + w, y + h, 0).m_7421_(1, 1).m_5752_();
        buffer.m_252986_(matrix, x + w, y, 0).m_7421_(1, 0).m_5752_();
        buffer.m_252986_(matrix, x, y, 0).m_7421_(0, 0).m_5752_();
        BufferUploader.m_231202_(buffer.m_231175_());

        // Shader colour and blending are put back so later draws aren't faded by this alpha.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.disableBlend();
    }

    /**
     * Closes every texture and empties the list; the constructor also calls it when decoding fails
     * part way.
     */
    public void dispose() {
        for (DynamicTexture texture : frames) {
            texture.close();
        }
        frames.clear();
    }
}
