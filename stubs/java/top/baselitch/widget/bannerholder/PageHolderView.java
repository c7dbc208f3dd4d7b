/* Stand-in for BannerHolder's PageHolderView (a fork; not served by any registry): a ViewPager of
 * the views a HolderAdapter makes. After setAdapter the page change listener is told, posted,
 * that the first page is selected. */
package top.baselitch.widget.bannerholder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PageHolderView extends FrameLayout {
    private final ViewPager viewPager;
    private HolderAttr attr = new HolderAttr();
    private ViewPager.OnPageChangeListener registeredListener;

    public PageHolderView(Context context) {
        this(context, null);
    }

    public PageHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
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

    public void setAdapter(final HolderAdapter holderAdapter) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return holderAdapter.getCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = holderAdapter.getView(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (holderAdapter.getCount() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    ViewPager.OnPageChangeListener listener = attr.onPageChangeListener;
                    if (listener != null) {
                        listener.onPageSelected(viewPager.getCurrentItem());
                    }
                }
            });
        }
    }

    public interface HolderAdapter {
        int getCount();

        View getView(int position);
    }
}
