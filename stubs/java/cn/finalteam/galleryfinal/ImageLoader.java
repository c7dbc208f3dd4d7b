/* Stand-in for GalleryFinal's ImageLoader (not served by any registry): the app supplies one
 * (PicassoImageLoader) through CoreConfig to show picked photos. */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoader {
    /** Shows the photo file at path in imageView, at most width x height pixels. */
    void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable,
                      int width, int height);
}
