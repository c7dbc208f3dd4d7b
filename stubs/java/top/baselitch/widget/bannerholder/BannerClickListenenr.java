/* Stand-in for BannerHolder's BannerClickListenenr (a fork; not served by any registry; the
 * spelling is the library's): a tap on a banner page, numbered from 1. */
package top.baselitch.widget.bannerholder;

public interface BannerClickListenenr {
    void onBannerClick(int position);
}
