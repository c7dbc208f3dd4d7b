/* Stand-in for Sketch's SketchImageView (not served by any registry): an ImageView that displays
 * an http(s) URL, an absolute file path or a resource through Picasso, with the error image,
 * circle shape and fade of its DisplayOptions, a DisplayListener, retry on click after an error,
 * and simple pinch / double-tap zoom. Large images are downsampled to the screen size (no block
 * decoding); Picasso reports no download progress, so the progress listener is kept but not
 * called. */
package me.xiaopan.sketch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

import me.xiaopan.sketch.drawable.ImageAttrs;
import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.DisplayListener;
import me.xiaopan.sketch.request.DisplayOptions;
import me.xiaopan.sketch.request.DownloadProgressListener;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;

public class SketchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private DisplayOptions options;
    private DisplayListener displayListener;
    private DownloadProgressListener downloadProgressListener;
    private boolean showDownloadProgress;
    private boolean zoomEnabled;
    private boolean blockDisplayLargeImage;
    private boolean clickRetryOnError;

    /** The last display request: a uri, or a resource id when uri is null. */
    private String lastUri;
    private int lastResId;
    private boolean lastFailed;
    /** Counts display requests, so a callback of a replaced request is ignored. */
    private int requestSeq;
    private boolean pending;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOptions(DisplayOptions options) {
        this.options = options;
    }

    public void setDisplayListener(DisplayListener listener) {
        displayListener = listener;
    }

    public void setDownloadProgressListener(DownloadProgressListener listener) {
        downloadProgressListener = listener;
    }

    public void setShowDownloadProgressEnabled(boolean enabled) {
        // The flag is only stored here and nothing reads it, so no progress is drawn; in Sketch,
        // turning it on shows the download progress as a mask over the view while a network image
        // loads.
        showDownloadProgress = enabled;
    }

    public void setBlockDisplayLargeImageEnabled(boolean enabled) {
        blockDisplayLargeImage = enabled;
    }

    public void setClickRetryOnDisplayErrorEnabled(boolean enabled) {
        clickRetryOnError = enabled;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
        if (!enabled) {
            resetZoom();
        } else if (scaleDetector == null) {
            scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    setZoom(getScaleX() * detector.getScaleFactor());
                    return true;
                }
            });
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    setZoom(getScaleX() > 1f ? 1f : 2f);
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    if (getScaleX() > 1f) {
                        panBy(-dx, -dy);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /** Displays an http(s)/file/content URI or an absolute file path. */
    public void displayImage(String uri) {
        lastUri = uri;
        lastResId = 0;
        start();
        if (TextUtils.isEmpty(uri)) {
            Picasso.with(getContext()).cancelRequest(this);
            showErrorImage();
            finish(requestSeq, false, ErrorCause.URI_INVALID, null);
            return;
        }
        String lower = uri.toLowerCase();
        Picasso picasso = Picasso.with(getContext());
        RequestCreator rc;
        ImageFrom from;
        if (lower.startsWith("http:") || lower.startsWith("https:")) {
            rc = picasso.load(uri);
            from = ImageFrom.NETWORK;
        } else if (lower.startsWith("file:") || lower.startsWith("content:") || lower.startsWith("android.resource:")) {
            rc = picasso.load(uri);
            from = ImageFrom.LOCAL;
        } else {
            rc = picasso.load(new File(uri));
            from = ImageFrom.LOCAL;
        }
        load(rc, from);
    }

    public void displayResourceImage(int resId) {
        lastUri = null;
        lastResId = resId;
        start();
        load(Picasso.with(getContext()).load(resId), ImageFrom.LOCAL);
    }

    private void start() {
        if (pending && displayListener != null) {
            displayListener.onCanceled(CancelCause.BE_REPLACED);
        }
        requestSeq++;
        pending = true;
        lastFailed = false;
        resetZoom();
        if (displayListener != null) {
            displayListener.onStarted();
        }
    }

    private void load(RequestCreator rc, final ImageFrom from) {
        if (options != null) {
            if (options.getErrorImage() != 0) {
                rc.error(options.getErrorImage());
            }
            if (options.getImageShaper() != null) {
                rc.transform(options.getImageShaper());
            }
        }
        if (options == null || options.getImageDisplayer() == null) {
            rc.noFade();
        }
        // Never decode more than the screen shows.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int side = Math.max(dm.widthPixels, dm.heightPixels);
        if (side > 0) {
            rc.resize(side, side).centerInside().onlyScaleDown();
        }
        final int seq = requestSeq;
        rc.into(this, new Callback() {
            @Override
            public void onSuccess() {
                finish(seq, true, null, from);
            }

            @Override
            public void onError() {
                finish(seq, false, ErrorCause.LOAD_FAILED, from);
            }
        });
    }

    private void showErrorImage() {
        if (options != null && options.getErrorImage() != 0) {
            setImageResource(options.getErrorImage());
        } else {
            setImageDrawable(null);
        }
    }

    private void finish(int seq, boolean ok, ErrorCause cause, ImageFrom from) {
        if (seq != requestSeq || !pending) {
            return;
        }
        pending = false;
        lastFailed = !ok;
        if (displayListener == null) {
            return;
        }
        if (ok) {
            Drawable d = getDrawable();
            ImageAttrs attrs = d == null ? new ImageAttrs(0, 0)
                    : new ImageAttrs(d.getIntrinsicWidth(), d.getIntrinsicHeight());
            displayListener.onCompleted(d, from, attrs);
        } else {
            displayListener.onError(cause);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pending) {
            Picasso.with(getContext()).cancelRequest(this);
            pending = false;
            if (displayListener != null) {
                displayListener.onCanceled(CancelCause.ON_DETACHED_FROM_WINDOW);
            }
        }
    }

    @Override
    public boolean performClick() {
        if (clickRetryOnError && lastFailed) {
            if (lastUri != null || lastResId == 0) {
                displayImage(lastUri);
            } else {
                displayResourceImage(lastResId);
            }
            return true;
        }
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled && scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            if (getScaleX() > 1f || scaleDetector.isInProgress()) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void setZoom(float scale) {
        float s = Math.max(1f, Math.min(MAX_ZOOM, scale));
        setScaleX(s);
        setScaleY(s);
        panBy(0, 0);
    }

    private void panBy(float dx, float dy) {
        float maxX = getWidth() * (getScaleX() - 1f) / 2f;
        float maxY = getHeight() * (getScaleY() - 1f) / 2f;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
    }

    private void resetZoom() {
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
    }
}
