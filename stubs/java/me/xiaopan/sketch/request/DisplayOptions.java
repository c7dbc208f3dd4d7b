/* Stand-in for Sketch's DisplayOptions (not served by any registry): the error image, the
 * fade-in and the shape applied when a SketchImageView displays an image. */
package me.xiaopan.sketch.request;

import me.xiaopan.sketch.display.TransitionImageDisplayer;
import me.xiaopan.sketch.shaper.CircleImageShaper;

public class DisplayOptions {
    private int errorImage;
    private TransitionImageDisplayer imageDisplayer;
    private CircleImageShaper imageShaper;

    public void setErrorImage(int resId) {
        errorImage = resId;
    }

    public void setImageDisplayer(TransitionImageDisplayer displayer) {
        imageDisplayer = displayer;
    }

    public void setImageShaper(CircleImageShaper shaper) {
        imageShaper = shaper;
    }

    public int getErrorImage() {
        return errorImage;
    }

    public TransitionImageDisplayer getImageDisplayer() {
        return imageDisplayer;
    }

    public CircleImageShaper getImageShaper() {
        return imageShaper;
    }
}
