/* Stand-in for Sketch's ErrorCause (not served by any registry): why a display failed. */
package me.xiaopan.sketch.request;

public enum ErrorCause {
    /** The uri was empty. */
    URI_INVALID,
    /** The image could not be loaded or decoded. */
    LOAD_FAILED
}
