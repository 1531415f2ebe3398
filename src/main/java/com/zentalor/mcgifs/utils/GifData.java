package com.zentalor.mcgifs.utils;

/**
 * One entry of gifs.json. x, y, width and height are fractions of the screen's width and height,
 * x and y the top-left corner. The renderer is transient, so Gson never writes it.
 */
public class GifData {
    private String id;
    private String filename;
    private String url;
    private float x, y, width, height;
    private boolean visible;
    private transient GifRenderer renderer;

    public enum Corner {
        NONE,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    public GifData(String id, String filename, String url, float x, float y, float width, float height,
                   boolean visible) {
        this.id = id;
        this.filename = filename;
        this.url = url;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.visible = visible;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public GifRenderer getRenderer() { return renderer; }
    public void setRenderer(GifRenderer renderer) { this.renderer = renderer; }

    // Rounded, so a place set and read back at the same screen size gives the same pixel.
    public int getScreenX(int screenWidth) { return Math.round(x * screenWidth); }
    public int getScreenY(int screenHeight) { return Math.round(y * screenHeight); }
    public int getScreenWidth(int screenWidth) { return Math.round(width * screenWidth); }
    public int getScreenHeight(int screenHeight) { return Math.round(height * screenHeight); }

    public void setScreenPosition(int x, int y, int screenWidth, int screenHeight) {
        this.x = (float) x / screenWidth;
        this.y = (float) y / screenHeight;
    }

    public void setScreenSize(int w, int h, int screenWidth, int screenHeight) {
        this.width = (float) w / screenWidth;
        this.height = (float) h / screenHeight;
    }

    public boolean contains(int mouseX, int mouseY, int screenWidth, int screenHeight) {
        int sx = getScreenX(screenWidth);
        int sy = getScreenY(screenHeight);
        return mouseX >= sx && mouseX <= sx + getScreenWidth(screenWidth)
                && mouseY >= sy && mouseY <= sy + getScreenHeight(screenHeight);
    }

    /**
     * The corner whose point lies within 5 px of the mouse on both axes, else NONE.
     */
    public Corner getCorner(int mouseX, int mouseY, int screenWidth, int screenHeight) {
        int left = getScreenX(screenWidth);
        int top = getScreenY(screenHeight);
        int right = left + getScreenWidth(screenWidth);
        int bottom = top + getScreenHeight(screenHeight);
        boolean nearLeft = Math.abs(mouseX - left) <= 5, nearRight = Math.abs(mouseX - right) <= 5;
        boolean nearTop = Math.abs(mouseY - top) <= 5, nearBottom = Math.abs(mouseY - bottom) <= 5;

        if (nearLeft && nearTop) return Corner.TOP_LEFT;
        if (nearRight && nearTop) return Corner.TOP_RIGHT;
        if (nearLeft && nearBottom) return Corner.BOTTOM_LEFT;
        if (nearRight && nearBottom) return Corner.BOTTOM_RIGHT;
        return Corner.NONE;
    }
}
