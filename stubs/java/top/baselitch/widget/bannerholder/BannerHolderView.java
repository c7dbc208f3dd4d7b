/* Stand-in for BannerHolder's BannerHolderView (a fork; not served by any registry): a ViewPager
 * of bitmaps, each filling its page; a tap reports the page number, counted from 1, to the
 * BannerClickListenenr. */
package top.baselitch.widget.bannerholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class BannerHolderView extends FrameLayout {
    private final ViewPager viewPager;
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private HolderAttr attr = new HolderAttr();
    private ViewPager.OnPageChangeListener registeredListener;

    public BannerHolderView(Context context) {
        this(context, null);
    }

    public BannerHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setAdapter(new BitmapAdapter());
    }

    public HolderAttr.Builder getHolerAttr() {
        return new HolderAttr.Builder(attr);
    }

    public void setHolerAttr(HolderAttr.Builder builder) {
        attr = builder.attr;
        if (registeredListener != null) {
            viewPager.removeOnPageChangeListener(registeredListener);
        }
        registeredListener = attr.onPageChangeListener;
        if (registeredListener != null) {
            viewPager.addOnPageChangeListener(registeredListener);
        }
    }

    public void setHolderBitmaps(List<Bitmap> list) {
        bitmaps.clear();
        if (list != null) {
            bitmaps.addAll(list);
        }
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
    }

    private class BitmapAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView iv = new ImageView(container.getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageBitmap(bitmaps.get(position));
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (attr.bannerClickListener != null) {
                        attr.bannerClickListener.onBannerClick(position + 1);
                    }
                }
            });
            container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt when the bitmaps change.
            return POSITION_NONE;
        }
    }
}
