/* Stand-in for BannerHolder's HolderAttr (a fork; not served by any registry): the listeners of a
 * BannerHolderView / PageHolderView, edited through its Builder. */
package top.baselitch.widget.bannerholder;

import android.support.v4.view.ViewPager;

public class HolderAttr {
    BannerClickListenenr bannerClickListener;
    ViewPager.OnPageChangeListener onPageChangeListener;

    HolderAttr() {
    }

    public static class Builder {
        final HolderAttr attr;

        Builder(HolderAttr attr) {
            this.attr = attr;
        }

        public Builder setBannerClickListenenr(BannerClickListenenr listener) {
            attr.bannerClickListener = listener;
            return this;
        }

        public Builder setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
            attr.onPageChangeListener = listener;
            return this;
        }
    }
}
