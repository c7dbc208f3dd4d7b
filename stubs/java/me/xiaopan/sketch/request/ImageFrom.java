/* Stand-in for Sketch's ImageFrom (not served by any registry): where a displayed image came
 * from. */
package me.xiaopan.sketch.request;

/**
 * Only two sources here; Sketch's ImageFrom also tells apart images taken from its memory and disk
 * caches.
 */
public enum ImageFrom {
    NETWORK,
    LOCAL
}
