/*
 * Overlays a shared list of animated GIFs on a dimmed screen and lets the user select, move,
 * resize, hide, rename, delete and download them. Mouse presses are routed by priority: an open
 * dialog sends them only to widgets, an open context menu takes the next press, then widgets, then
 * a hit test on the GIFs. A left press records drag or resize state that the drag handler reads
 * and the release handler saves and clears. Dialogs are built by the open methods, which add their
 * widgets, and torn down by closeDialog; finished downloads append a GIF on the main thread and
 * save the list through GifStorageManager.
 */
package com.zentalor.mcgifs;

import com.mojang.blaze3d.vertex.PoseStack;
import com.zentalor.mcgifs.utils.GifData;
import com.zentalor.mcgifs.utils.GifDownloader;
import com.zentalor.mcgifs.utils.GifRenderer;
import com.zentalor.mcgifs.utils.GifStorageManager;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class GifOverlayScreen extends Screen {
    /**
     * Held by reference and changed in place by downloads and deletions. List order is stacking
     * order: entries are drawn first to last, so later ones appear on top, and getGifAt searches
     * last to first so the top one is hit.
     */
    private final List<GifData> gifs;
    /**
     * Folder that downloadGif resolves each new file name into.
     */
    private final Path gifFolder;

    /**
     * GIF that gets the marching-ants outline and receives drags and resizes; null when nothing is
     * selected, and cleared by a left press on empty space or by deleting that GIF.
     */
    private GifData selectedGif = null;
    /**
     * Set only by a left press on a GIF; any value but NONE makes the drag handler resize instead
     * of move, and a left release puts it back to NONE.
     */
    private GifData.Corner resizingCorner = GifData.Corner.NONE;
    private boolean isDragging = false;
    /**
     * Cursor position relative to the GIF's top-left at the press, kept so the GIF moves with the
     * cursor instead of jumping its corner under it.
     */
    private int dragOffsetX = 0, dragOffsetY = 0;
    /**
     * Pixel rectangle of the GIF captured at a press on a corner. handleResize always works from
     * this snapshot, not the current size, so each drag event recomputes the rectangle from the
     * start of the gesture instead of adding to the last result.
     */
    private int initialResizeX, initialResizeY, initialResizeW, initialResizeH;

    /**
     * While this is not NONE, presses go only to widgets, the dialog box is drawn and the hover
     * tooltip is hidden.
     */
    private DialogType currentDialog = DialogType.NONE;
    /**
     * Widgets of the open dialog, null when they do not exist; closeDialog removes each non-null
     * one and nulls it. The delete dialog leaves dialogInput null.
     */
    private EditBox dialogInput = null;
    private Button dialogConfirm = null;
    private Button dialogCancel = null;
    /**
     * GIF the rename or delete dialog acts on.
     */
    private GifData dialogTargetGif = null;

    /**
     * Non-null while the right-click menu is open; the two ints are the cursor position that
     * opened it, before the menu is pulled back inside the screen.
     */
    private GifData contextMenuGif = null;
    private int contextMenuX = 0, contextMenuY = 0;

    /**
     * Written by the progress and result callbacks given to GifDownloader.downloadGif.
     */
    private boolean isDownloading = false;
    private int downloadProgress = 0;

    // Enums
    enum DialogType {
        /**
         * NONE means no dialog; renderDialog picks the title by the other three, and only
         * DELETE_CONFIRM adds a message.
         */
        NONE,
        DOWNLOAD,
        RENAME,
        DELETE_CONFIRM
    }

    /**
     * Chooses the sign of the dash shift: with CLOCKWISE the top and right edges shift by +offset
     * and the bottom and left by -offset, so the dashes run round the rectangle in one direction.
     */
    enum MarchingAntsDirection {
        CLOCKWISE,
        COUNTERCLOCKWISE
    }

    /**
     * The list is stored as given, not copied, so additions and removals made here are seen by
     * whoever passed it in.
     */
    public GifOverlayScreen(List<GifData> gifs, Path gifFolder) {
        super(Component.m_237113_("GIF Overlay Manager"));
        this.gifs = gifs;
        this.gifFolder = gifFolder;
    }

    /**
     * Adds one Download GIF button at (10, 10), 100 by 20. It is not one of the dialog fields, so
     * closeDialog never removes it.
     */
    @Override
    protected void m_7856_() {
        // Botón Download
        this.m_142416_(Button.m_253074_(
                Component.m_237113_("Download GIF"),
                btn -> openDownloadDialog()
        ).m_252987_(10, 10, 100, 20).m_253136_());
    }

    /**
     * Draws in a fixed order: half-transparent black over the whole area, GIFs in list order,
     * context menu, dialog box, then super for widgets, and last the hover tooltip, which is
     * skipped while a dialog or the menu is open.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Fondo oscuro
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x80000000);

        // Renderizar GIFs
        PoseStack poseStack = graphics.m_280168_();
        for (GifData gif : gifs) {
            // A GIF without a renderer is not drawn, but getGifAt does not check the renderer, so
            // it can still be hovered and clicked.
            if (gif.getRenderer() == null) continue;

            // The pixel rectangle is worked out again every frame from the GifData with the
            // current f_96543_ and f_96544_.
            int x = gif.getScreenX(f_96543_);
            int y = gif.getScreenY(f_96544_);
            int w = gif.getScreenWidth(f_96543_);
            int h = gif.getScreenHeight(f_96544_);

            // Actualizar y dibujar GIF
            gif.getRenderer().update();

            // update above is called for hidden GIFs too. Hidden GIFs are still drawn, through
            // drawWithBlending with 0.3f, so they can still be selected and shown again from the
            // menu.
            if (gif.isVisible()) {
                gif.getRenderer().draw(poseStack, x, y, w, h);
            } else {
                // GIF ocultos se muestran en transparente
                gif.getRenderer().drawWithBlending(poseStack, x, y, w, h, 0.3f);
            }

            // Rectángulo animado si está seleccionado
            if (gif == selectedGif) {
                // Yellow outline with 4 px dashes, 4 px gaps and a shift of 4 px per unit of the
                // time value.
                drawMarchingAntsRect(graphics, x, y, w, h, mouseX, mouseY,
                        0xFFFFFF00, 4, 4, 4f);
            }
        }

        // Menú contextual
        if (contextMenuGif != null) {
            renderContextMenu(graphics, mouseX, mouseY);
        }

        // Diálogos
        if (currentDialog != DialogType.NONE) {
            renderDialog(graphics, mouseX, mouseY);
        }

        // Widgets go over the GIFs and the dialog box, so its field and buttons stay visible.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Tooltip
        if (currentDialog == DialogType.NONE && contextMenuGif == null) {
            // getGifAt returns the topmost GIF under the cursor, so overlapping GIFs show only the
            // upper one's tooltip.
            GifData hoveredGif = getGifAt(mouseX, mouseY);
            if (hoveredGif != null) {
                List<Component> tooltip = new ArrayList<>();
                tooltip.add(Component.m_237113_("§eGIF: §f" + hoveredGif.getId()));
                tooltip.add(Component.m_237113_("§7Right Click to show options"));
                tooltip.add(Component.m_237113_("§7Drag corners to resize"));
                graphics.m_280677_(f_96547_, tooltip, Optional.empty(), mouseX, mouseY);
            }
        }
    }

    // Animación de hormigas MC
    private void drawMarchingAntsRect(GuiGraphics graphics, int x, int y, int w, int h,
                                      int mouseX, int mouseY,
                                      int color, int dashLength, int gapLength,
                                      float speedPixelsPerTick) {

        // The float sum of the two values read from f_96541_ drives the animation.
        float time = f_96541_.f_91073_.m_46467_() + f_96541_.m_91296_();
        int thickness = 1;
        int pattern = dashLength + gapLength;

        // Time times speed, wrapped by the pattern length: time 10.5 at 4 px gives 42, and 42 % 8
        // = 2, so the dashes shift 2 px.
        int baseOffset = (int)((time * speedPixelsPerTick) % pattern);
        // selectedGif is dereferenced here; render calls this method only for the GIF equal to
        // selectedGif, so it is non-null.
        GifData.Corner currentHoveredCorner = selectedGif.getCorner(mouseX, mouseY, f_96543_, f_96544_);

        int cornerSize = 6;
        int normalCornerColor = 0xFFFFFFFF;
        int highlightColor = 0xFF00FF00;

        MarchingAntsDirection dir = MarchingAntsDirection.CLOCKWISE;
        int sign = (dir == MarchingAntsDirection.CLOCKWISE) ? 1 : -1;

        // Top
        for (int i = -pattern; i < w + pattern; i += pattern) {
            // Dashes start one pattern before the edge and run one past it so that, after shifting
            // by 0 to pattern - 1 px, the edge is still covered; each dash is clipped to the edge.
            // With w = 10, pattern 8 and offset 2: i = -8 gives x-6..x-2 and is skipped, i = 0
            // draws x+2..x+6, and i = 8 starts at x+10 and is skipped.
            int offset = sign * baseOffset;
            int sx = x + i + offset;
            int ex = sx + dashLength;
            if (ex <= x || sx >= x + w) continue;
            int dx1 = Math.max(sx, x);
            int dx2 = Math.min(ex, x + w);
            graphics.m_280509_(dx1, y, dx2, y + thickness, color);
        }

        // Right
        for (int i = -pattern; i < h + pattern; i += pattern) {
            int offset = sign * baseOffset;
            int sy = y + i + offset;
            int ey = sy + dashLength;
            if (ey <= y || sy >= y + h) continue;
            int dy1 = Math.max(sy, y);
            int dy2 = Math.min(ey, y + h);
            graphics.m_280509_(x + w - thickness, dy1, x + w, dy2, color);
        }

        // Bottom
        for (int i = -pattern; i < w + pattern; i += pattern) {
            // Negated shift: with w = 10 and offset 2 the bottom draws x..x+2 (clipped from x-2)
            // and x+6..x+10, the mirror of the top's x+2..x+6.
            int offset = -sign * baseOffset;
            int sx = x + i + offset;
            int ex = sx + dashLength;
            if (ex <= x || sx >= x + w) continue;
            int dx1 = Math.max(sx, x);
            int dx2 = Math.min(ex, x + w);
            graphics.m_280509_(dx1, y + h - thickness, dx2, y + h, color);
        }

        // Left
        for (int i = -pattern; i < h + pattern; i += pattern) {
            int offset = -sign * baseOffset;
            int sy = y + i + offset;
            int ey = sy + dashLength;
            if (ey <= y || sy >= y + h) continue;
            int dy1 = Math.max(sy, y);
            int dy2 = Math.min(ey, y + h);
            graphics.m_280509_(x, dy1, x + thickness, dy2, color);
        }

        // The corner that getCorner reports for the cursor is drawn green, the other three white.
        int c1 = (currentHoveredCorner == GifData.Corner.TOP_LEFT) ? highlightColor : normalCornerColor;
        int c2 = (currentHoveredCorner == GifData.Corner.TOP_RIGHT) ? highlightColor : normalCornerColor;
        int c3 = (currentHoveredCorner == GifData.Corner.BOTTOM_LEFT) ? highlightColor : normalCornerColor;
        int c4 = (currentHoveredCorner == GifData.Corner.BOTTOM_RIGHT) ? highlightColor : normalCornerColor;

        // Handle en esquinas
        graphics.m_280509_(x - cornerSize / 2, y - cornerSize / 2,
                x + cornerSize / 2, y + cornerSize / 2, c1);

        // Each handle is a 6 by 6 square centred on its corner, reaching cornerSize / 2 = 3 px
        // outside the GIF rectangle on both axes.
        graphics.m_280509_(x + w - cornerSize / 2, y - cornerSize / 2,
                x + w + cornerSize / 2, y + cornerSize / 2, c2);

        graphics.m_280509_(x - cornerSize / 2, y + h - cornerSize / 2,
                x + cornerSize / 2, y + h + cornerSize / 2, c3);

        graphics.m_280509_(x + w - cornerSize / 2, y + h - cornerSize / 2,
                x + w + cornerSize / 2, y + h + cornerSize / 2, c4);
    }

    /**
     * Solid variant of the same outline: four 1 px edges inside the rectangle, then the same four
     * corner handles. Like drawMarchingAntsRect it reads selectedGif, so it needs a selection.
     */
    private void drawHollowRect(GuiGraphics graphics, int x, int y, int w, int h,
                                int color, int mouseX, int mouseY) {
        int thickness = 1;
        GifData.Corner currentHoveredCorner = selectedGif.getCorner(mouseX, mouseY, f_96543_, f_96544_);
        int cornerSize = 6;
        int normalCornerColor = 0xFFFFFFFF;
        int highlightColor = 0xFF00FF00;

        graphics.m_280509_(x, y, x + w, y + thickness, color);
        graphics.m_280509_(x, y + h - thickness, x + w, y + h, color);
        graphics.m_280509_(x, y, x + thickness, y + h, color);
        graphics.m_280509_(x + w - thickness, y, x + w, y + h, color);

        int c1 = (currentHoveredCorner == GifData.Corner.TOP_LEFT) ? highlightColor : normalCornerColor;
        int c2 = (currentHoveredCorner == GifData.Corner.TOP_RIGHT) ? highlightColor : normalCornerColor;
        int c3 = (currentHoveredCorner == GifData.Corner.BOTTOM_LEFT) ? highlightColor : normalCornerColor;
        int c4 = (currentHoveredCorner == GifData.Corner.BOTTOM_RIGHT) ? highlightColor : normalCornerColor;

        graphics.m_280509_(x - cornerSize / 2, y - cornerSize / 2,
                x + cornerSize / 2, y + cornerSize / 2, c1);
        graphics.m_280509_(x + w - cornerSize / 2, y - cornerSize / 2,
                x + w + cornerSize / 2, y + cornerSize / 2, c2);
        graphics.m_280509_(x - cornerSize / 2, y + h - cornerSize / 2,
                x + cornerSize / 2, y + h + cornerSize / 2, c3);
        graphics.m_280509_(x + w - cornerSize / 2, y + h - cornerSize / 2,
                x + w + cornerSize / 2, y + h + cornerSize / 2, c4);
    }

    /**
     * Builds a DOWNLOAD dialog: a URL box plus Download and Cancel buttons placed to line up with
     * the box renderDialog draws.
     */
    private void openDownloadDialog() {
        // The button still takes clicks while a dialog is open, so that dialog's widgets go first.
        closeDialog();
        currentDialog = DialogType.DOWNLOAD;
        int dialogWidth = 400;
        int dialogX = (f_96543_ - dialogWidth) / 2;
        // f_96544_ / 2 - 60 equals renderDialog's top, (f_96544_ - 120) / 2, for any value of at
        // least 120, so the input at +40 and the buttons at +70 sit inside the 120 px box.
        int dialogY = f_96544_ / 2 - 60;

        dialogInput = new EditBox(f_96547_, dialogX + 10, dialogY + 40, dialogWidth - 20, 20,
                Component.m_237113_("URL"));
        dialogInput.m_257771_(Component.m_237113_("Paste URL from Giphy or any URL"));
        dialogInput.m_94199_(500);

        dialogConfirm = Button.m_253074_(Component.m_237113_("Download"), btn -> downloadGif())
                .m_252987_(dialogX + 10, dialogY + 70, 100, 20)
                .m_253136_();

        dialogCancel = Button.m_253074_(Component.m_237113_("Cancel"), btn -> closeDialog())
                .m_252987_(dialogX + 120, dialogY + 70, 100, 20)
                .m_253136_();

        m_142416_(dialogInput);
        m_142416_(dialogConfirm);
        m_142416_(dialogCancel);

        m_7522_(dialogInput);
    }

    /**
     * Starts a download from the typed URL. A blank entry returns with the dialog still open;
     * otherwise the dialog closes before the download starts.
     */
    private void downloadGif() {
        String url = dialogInput.m_94155_().trim();
        if (url.isEmpty()) return;

        closeDialog();
        isDownloading = true;
        downloadProgress = 0;

        // The file name comes from the converted URL, while the GifData created later keeps the
        // URL as typed.
        String directUrl = GifDownloader.getDirectGiphyUrl(url);
        String fileName = GifDownloader.generateFileName(directUrl);
        String outputPath = gifFolder.resolve(fileName).toString();

        GifDownloader.downloadGif(directUrl, outputPath,
                progress -> downloadProgress = progress,
                result -> {
                    // Only a successful result adds anything; on failure the callback only clears
                    // isDownloading.
                    isDownloading = false;
                    if (result.success) {
                        File gifFile = new File(outputPath);

                        // Cargar en el hilo principal para renderizar
                        Minecraft.m_91087_().execute(() -> {
                            try {
                                // If opening the file or building the renderer throws, the
                                // exception is printed and nothing is added to the list.
                                FileInputStream stream = new FileInputStream(gifFile);
                                GifRenderer renderer = new GifRenderer(stream);

                                // replace removes every ".gif" in the name, e.g. "cat.gif" becomes
                                // "cat".
                                String name = fileName.replace(".gif", "");
                                // New GIFs always start from the same fixed values 0.5f, 0.5f,
                                // 0.15f, 0.15f and true.
                                GifData newGif = new GifData(name, fileName, url,
                                        0.5f, 0.5f, 0.15f, 0.15f, true);
                                newGif.setRenderer(renderer);
                                // Appending puts the new GIF at the top of the stacking order; the
                                // list is saved right after.
                                gifs.add(newGif);
                                GifStorageManager.saveGifs(gifs);

                                System.out.println("✓ GIF added: " + name);
                            } catch (Exception e) {
                                System.err.println("Error loading GIF: " + e.getMessage());
                                e.printStackTrace();
                            }
                        });
                    }
                });
    }

    /**
     * Draws the dialog background and text only; its input and buttons are widgets drawn later by
     * super. The box is 400 by 120, centred, with a 1 px grey border.
     */
    private void renderDialog(GuiGraphics graphics, int mouseX, int mouseY) {
        int dialogWidth = 400;
        int dialogHeight = 120;
        int dialogX = (f_96543_ - dialogWidth) / 2;
        int dialogY = (f_96544_ - dialogHeight) / 2;

        graphics.m_280509_(dialogX, dialogY, dialogX + dialogWidth, dialogY + dialogHeight,
                0xFF2B2B2B);
        graphics.m_280509_(dialogX, dialogY, dialogX + dialogWidth, dialogY + 1, 0xFF404040);
        graphics.m_280509_(dialogX, dialogY + dialogHeight - 1, dialogX + dialogWidth,
                dialogY + dialogHeight, 0xFF404040);
        graphics.m_280509_(dialogX, dialogY, dialogX + 1, dialogY + dialogHeight, 0xFF404040);
        graphics.m_280509_(dialogX + dialogWidth - 1, dialogY, dialogX + dialogWidth,
                dialogY + dialogHeight, 0xFF404040);

        String title = "";
        String message = "";
        // Only DELETE_CONFIRM sets a message, placed from +35, the space where the other two
        // dialogs put their input box at +40.
        switch (currentDialog) {
            case DOWNLOAD:
                title = "Download a gif from URL";
                break;
            case RENAME:
                title = "Rename GIF";
                break;
            case DELETE_CONFIRM:
                title = "Confirm Deletion";
                if (dialogTargetGif != null) {
                    message = "Are you sure you want to delete: " +
                            dialogTargetGif.getId() + "?\n§cThis action cannot be undone.";
                }
                break;
        }

        graphics.m_280137_(f_96547_, title, dialogX + dialogWidth / 2, dialogY + 10, 0xFFFFFF);

        if (!message.isEmpty()) {
            // The message is split on \n and drawn one line per 12 px, so the delete text takes
            // two lines at +35 and +47, above the buttons at +70.
            String[] lines = message.split("\n");
            int lineY = dialogY + 35;
            for (String line : lines) {
                graphics.m_280137_(f_96547_, line, dialogX + dialogWidth / 2, lineY, 0xFFFFFF);
                lineY += 12;
            }
        }
    }

    /**
     * Draws a 150 by 60 menu with three 18 px rows starting 5 px below its top: toggle, remove,
     * rename. The position is pulled back so the menu fits: an anchor x of 900 with f_96543_ of
     * 960 gives 900 + 150 > 960, so x becomes 810. m_6375_ repeats this clamp and must stay in
     * step with it, or clicks would land on different rows than the ones drawn.
     */
    private void renderContextMenu(GuiGraphics graphics, int mouseX, int mouseY) {
        int menuWidth = 150;
        int menuHeight = 60;
        int x = contextMenuX;
        int y = contextMenuY;

        if (x + menuWidth > f_96543_) x = f_96543_ - menuWidth;
        if (y + menuHeight > f_96544_) y = f_96544_ - menuHeight;

        graphics.m_280509_(x, y, x + menuWidth, y + menuHeight, 0xE0202020);
        graphics.m_280509_(x, y, x + menuWidth, y + 1, 0xFF404040);
        graphics.m_280509_(x, y + menuHeight - 1, x + menuWidth, y + menuHeight, 0xFF404040);

        int optionY = y + 5;
        int optionHeight = 18;

        // Hover tests include the right edge (<= x + menuWidth) but exclude each row's bottom, so
        // rows never overlap.
        boolean hoverToggle = mouseX >= x && mouseX <= x + menuWidth &&
                mouseY >= optionY && mouseY < optionY + optionHeight;
        boolean hoverRemove = mouseX >= x && mouseX <= x + menuWidth &&
                mouseY >= optionY + optionHeight && mouseY < optionY + optionHeight * 2;
        boolean hoverRename = mouseX >= x && mouseX <= x + menuWidth &&
                mouseY >= optionY + optionHeight * 2 && mouseY < optionY + optionHeight * 3;

        if (hoverToggle)
            graphics.m_280509_(x, optionY, x + menuWidth, optionY + optionHeight, 0x40FFFFFF);
        if (hoverRemove)
            graphics.m_280509_(x, optionY + optionHeight, x + menuWidth, optionY + optionHeight * 2, 0x40FF0000);
        if (hoverRename)
            graphics.m_280509_(x, optionY + optionHeight * 2, x + menuWidth, optionY + optionHeight * 3, 0x40FFFFFF);

        // The label follows the current visibility, so it flips after a toggle.
        String toggleText = (contextMenuGif != null && contextMenuGif.isVisible()) ? "Hide GIF" : "Show GIF";
        graphics.m_280488_(f_96547_, toggleText, x + 5, optionY + 5, 0xFFFFFF);
        graphics.m_280488_(f_96547_, "§cRemove GIF", x + 5, optionY + optionHeight + 5, 0xFF5555);
        graphics.m_280488_(f_96547_, "Rename GIF", x + 5, optionY + optionHeight * 2 + 5, 0xFFFFFF);
    }

    /**
     * Routes a press by priority. While a dialog is open only super sees it, so GIFs cannot be
     * picked. An open menu takes the next press either way. Then widgets get a chance, and only if
     * none handles it is a GIF hit-tested. A left press on nothing deselects and returns false; a
     * right press does something only when it hits a GIF.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (currentDialog != DialogType.NONE) {
            return super.m_6375_(mouseX, mouseY, button);
        }

        if (contextMenuGif != null) {
            int menuWidth = 150;
            int menuHeight = 60;
            int x = contextMenuX;
            int y = contextMenuY;

            if (x + menuWidth > f_96543_) x = f_96543_ - menuWidth;
            if (y + menuHeight > f_96544_) y = f_96544_ - menuHeight;

            // A press inside the menu box but in its 5 px top padding or the last pixel under the
            // rows matches no row, yet still closes the menu.
            if (mouseX >= x && mouseX <= x + menuWidth &&
                    mouseY >= y && mouseY <= y + menuHeight) {
                handleContextMenuClick((int)mouseX, (int)mouseY, x, y);
                return true;
            }
            // A press outside closes the menu and is consumed, so it does not also select a GIF or
            // open another menu.
            contextMenuGif = null;
            return true;
        }

        if (super.m_6375_(mouseX, mouseY, button)) return true;

        GifData clickedGif = getGifAt((int)mouseX, (int)mouseY);

        if (button == 0) { // Izquierdo
            if (clickedGif != null) {
                selectedGif = clickedGif;
                // A press on a corner starts a resize and snapshots the rectangle; anywhere else
                // on the GIF starts a move.
                resizingCorner = clickedGif.getCorner((int)mouseX, (int)mouseY, f_96543_, f_96544_);

                if (resizingCorner != GifData.Corner.NONE) {
                    initialResizeX = clickedGif.getScreenX(f_96543_);
                    initialResizeY = clickedGif.getScreenY(f_96544_);
                    initialResizeW = clickedGif.getScreenWidth(f_96543_);
                    initialResizeH = clickedGif.getScreenHeight(f_96544_);
                } else {
                    isDragging = true;
                    // Example: a press at (120, 80) on a GIF whose top-left is (100, 50) stores
                    // (20, 30).
                    dragOffsetX = (int)mouseX - clickedGif.getScreenX(f_96543_);
                    dragOffsetY = (int)mouseY - clickedGif.getScreenY(f_96544_);
                }
                return true;
            } else {
                selectedGif = null;
            }
        } else if (button == 1 && clickedGif != null) { // Derecho
            // The menu anchors at the cursor; the clamp is applied when it is drawn and clicked.
            contextMenuGif = clickedGif;
            contextMenuX = (int)mouseX;
            contextMenuY = (int)mouseY;
            return true;
        }

        return false;
    }

    /**
     * Left-button drags with a selection either resize, which wins when a corner was hit, or move.
     * Continuing the press example, dragging to (200, 150) places the top-left at (180, 120).
     * Other drags fall through to super.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button == 0 && selectedGif != null) {
            if (resizingCorner != GifData.Corner.NONE) {
                handleResize((int) mouseX, (int) mouseY);
                return true;
            } else if (isDragging) {
                int newX = (int) mouseX - dragOffsetX;
                int newY = (int) mouseY - dragOffsetY;
                selectedGif.setScreenPosition(newX, newY, f_96543_, f_96544_);
                return true;
            }
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /**
     * Saves once per finished move or resize, not on every drag event, then clears both gesture
     * flags. Releases of other buttons only reach super.
     */
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            if (isDragging || resizingCorner != GifData.Corner.NONE) {
                GifStorageManager.saveGifs(gifs);
            }
            isDragging = false;
            resizingCorner = GifData.Corner.NONE;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Rebuilds the rectangle from the press snapshot so the corner opposite the dragged one stays
     * fixed. BOTTOM_RIGHT with snapshot (100, 50, 200, 100) and cursor (250, 120) gives width 150
     * and height 70.
     */
    private void handleResize(int mouseX, int mouseY) {
        int newX = initialResizeX;
        int newY = initialResizeY;
        int newW = initialResizeW;
        int newH = initialResizeH;

        switch (resizingCorner) {
            case TOP_LEFT -> {
                newW = initialResizeW + (initialResizeX - mouseX);
                newH = initialResizeH + (initialResizeY - mouseY);
                newX = mouseX;
                newY = mouseY;
            }
            case TOP_RIGHT -> {
                newW = mouseX - initialResizeX;
                newH = initialResizeH + (initialResizeY - mouseY);
                newY = mouseY;
            }
            case BOTTOM_LEFT -> {
                newW = initialResizeW + (initialResizeX - mouseX);
                newH = mouseY - initialResizeY;
                newX = mouseX;
            }
            case BOTTOM_RIGHT -> {
                newW = mouseX - initialResizeX;
                newH = mouseY - initialResizeY;
            }
        }

        // Width and height never go below 50 px. A clamped left or top edge is placed from the
        // opposite edge, so that corner still stays where it was.
        if (newW < 50) newW = 50;
        if (newH < 50) newH = 50;
        if (resizingCorner == GifData.Corner.TOP_LEFT || resizingCorner == GifData.Corner.BOTTOM_LEFT) {
            // TOP_LEFT example: snapshot x 100, width 200, cursor x 280 gives 200 + (100 - 280) =
            // 20, raised to 50, so x = 100 + 200 - 50 = 250 and the right edge stays at 300.
            // Without the clamp this line gives back mouseX.
            newX = initialResizeX + initialResizeW - newW;
        }
        if (resizingCorner == GifData.Corner.TOP_LEFT || resizingCorner == GifData.Corner.TOP_RIGHT) {
            newY = initialResizeY + initialResizeH - newH;
        }

        // Position is set before size, both passed as pixels together with f_96543_ and f_96544_.
        selectedGif.setScreenPosition(newX, newY, f_96543_, f_96544_);
        selectedGif.setScreenSize(newW, newH, f_96543_, f_96544_);
    }

    /**
     * Picks the row from mouseY alone; the caller already checked that the press is inside the
     * menu box. Only the toggle saves at once; remove and rename save later from
     * handleDialogConfirm.
     */
    private void handleContextMenuClick(int mouseX, int mouseY, int menuX, int menuY) {
        int optionY = menuY + 5;
        int optionHeight = 18;

        if (mouseY >= optionY && mouseY < optionY + optionHeight) {
            contextMenuGif.setVisible(!contextMenuGif.isVisible());
            GifStorageManager.saveGifs(gifs);
        } else if (mouseY >= optionY + optionHeight && mouseY < optionY + optionHeight * 2) {
            // contextMenuGif is read here before being cleared below, so the dialog gets the right
            // target.
            openDeleteDialog(contextMenuGif);
        } else if (mouseY >= optionY + optionHeight * 2 && mouseY < optionY + optionHeight * 3) {
            openRenameDialog(contextMenuGif);
        }

        // Cleared after any click inside the box, whether or not it hit a row.
        contextMenuGif = null;
    }

    /**
     * Needs no closeDialog call first: it is reached only from the menu, which m_6375_ handles
     * only while currentDialog is NONE, so no dialog widgets exist yet. It creates no input box,
     * leaving dialogInput null.
     */
    private void openDeleteDialog(GifData gif) {
        currentDialog = DialogType.DELETE_CONFIRM;
        dialogTargetGif = gif;

        int dialogWidth = 400;
        int dialogX = (f_96543_ - dialogWidth) / 2;
        int dialogY = f_96544_ / 2 - 60;

        dialogConfirm = Button.m_253074_(Component.m_237113_("Delete"), btn -> handleDialogConfirm())
                .m_252987_(dialogX + 10, dialogY + 70, 100, 20)
                .m_253136_();

        dialogCancel = Button.m_253074_(Component.m_237113_("Cancel"), btn -> closeDialog())
                .m_252987_(dialogX + 120, dialogY + 70, 100, 20)
                .m_253136_();

        m_142416_(dialogConfirm);
        m_142416_(dialogCancel);
    }

    /**
     * Opens a RENAME dialog whose input box is given the GIF's current id through m_94144_.
     */
    private void openRenameDialog(GifData gif) {
        currentDialog = DialogType.RENAME;
        dialogTargetGif = gif;

        int dialogWidth = 400;
        int dialogX = (f_96543_ - dialogWidth) / 2;
        int dialogY = f_96544_ / 2 - 60;

        dialogInput = new EditBox(f_96547_, dialogX + 10, dialogY + 40, dialogWidth - 20, 20,
                Component.m_237113_("Name"));
        dialogInput.m_257771_(Component.m_237113_("Enter new name"));
        dialogInput.m_94144_(gif.getId());
        dialogInput.m_94199_(50);

        dialogConfirm = Button.m_253074_(Component.m_237113_("Rename"), btn -> handleDialogConfirm())
                .m_252987_(dialogX + 10, dialogY + 70, 100, 20)
                .m_253136_();

        dialogCancel = Button.m_253074_(Component.m_237113_("Cancel"), btn -> closeDialog())
                .m_252987_(dialogX + 120, dialogY + 70, 100, 20)
                .m_253136_();

        m_142416_(dialogInput);
        m_142416_(dialogConfirm);
        m_142416_(dialogCancel);

        m_7522_(dialogInput);
    }

    /**
     * Applies the open dialog and then always closes it, also when the name is blank or the
     * storage call returns false. DOWNLOAD has no case here because its button calls downloadGif
     * directly.
     */
    private void handleDialogConfirm() {
        switch (currentDialog) {
            case RENAME:
                if (dialogTargetGif != null && dialogInput != null) {
                    String newName = dialogInput.m_94155_().trim();
                    // The list is saved only when renameGif reports success; a blank name skips
                    // the call.
                    if (!newName.isEmpty() && GifStorageManager.renameGif(dialogTargetGif, newName)) {
                        GifStorageManager.saveGifs(gifs);
                    }
                }
                break;

            case DELETE_CONFIRM:
                // The GIF leaves the list, and the selection, only if deleteGif returns true;
                // otherwise nothing changes.
                if (dialogTargetGif != null && GifStorageManager.deleteGif(dialogTargetGif)) {
                    gifs.remove(dialogTargetGif);
                    if (selectedGif == dialogTargetGif) selectedGif = null;
                    GifStorageManager.saveGifs(gifs);
                }
                break;
        }
        closeDialog();
    }

    /**
     * Resets the dialog state and removes through m_169411_ each dialog widget that exists,
     * nulling its field. With no dialog open it only resets the two fields. The Download GIF
     * button is not touched.
     */
    private void closeDialog() {
        currentDialog = DialogType.NONE;
        dialogTargetGif = null;
        if (dialogInput != null) {
            m_169411_(dialogInput);
            dialogInput = null;
        }
        if (dialogConfirm != null) {
            m_169411_(dialogConfirm);
            dialogConfirm = null;
        }
        if (dialogCancel != null) {
            m_169411_(dialogCancel);
            dialogCancel = null;
        }
    }

    /**
     * Scans from the end of the list, the top of the drawing order, and returns the first GIF
     * whose contains accepts the point, or null. It checks neither visibility nor the renderer, so
     * hidden GIFs can be hit.
     */
    private GifData getGifAt(int mouseX, int mouseY) {
        for (int i = gifs.size() - 1; i >= 0; i--) {
            GifData gif = gifs.get(i);
            if (gif.contains(mouseX, mouseY, f_96543_, f_96544_)) {
                return gif;
            }
        }
        return null;
    }

    /**
     * When dialogInput exists and m_93696_ returns true, the key goes to the box alone and its
     * result is returned without calling super.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (dialogInput != null && dialogInput.m_93696_()) {
            return dialogInput.m_7933_(keyCode, scanCode, modifiers);
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Writes the list once more on the way out, before handing over to super.
     */
    @Override
    public void m_7379_() {
        GifStorageManager.saveGifs(gifs);
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
