/* Stand-in for Sketch's ImageAttrs (not served by any registry): the size of a displayed image. */
package me.xiaopan.sketch.drawable;

public class ImageAttrs {
    private final int width;
    private final int height;

    public ImageAttrs(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
