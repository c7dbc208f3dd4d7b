/* Stand-in for Sketch's CancelCause (not served by any registry): why a display was cancelled. */
package me.xiaopan.sketch.request;

public enum CancelCause {
    /** A newer display on the same view replaced it. */
    BE_REPLACED,
    /** The view left the window. */
    ON_DETACHED_FROM_WINDOW
}
