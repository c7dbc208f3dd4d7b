/* Stand-in for GalleryFinal's ThemeConfig (not served by any registry): the picker here is the
 * system one, so the theme carries no settings. */
package cn.finalteam.galleryfinal;

public class ThemeConfig {

    private ThemeConfig() {
    }

    public static class Builder {
        public ThemeConfig build() {
            return new ThemeConfig();
        }
    }
}
