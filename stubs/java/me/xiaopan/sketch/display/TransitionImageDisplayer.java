/* Stand-in for Sketch's TransitionImageDisplayer (not served by any registry): when set in the
 * DisplayOptions, the image fades in (Picasso's fade); without it the image appears at once. */
package me.xiaopan.sketch.display;

public class TransitionImageDisplayer {
}
