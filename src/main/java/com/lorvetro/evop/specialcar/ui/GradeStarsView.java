/*
 * Draws a horizontal row of five tappable stars: the first progress stars use ic_grade and the
 * rest use ic_graderigth, and every change is reported to an optional listener. Star views are
 * built only in onWindowFocusChanged, once the width is known, and are rebuilt on each focus
 * change. Before that, setProgress just stores the value and notifies. Tapping star i sets
 * progress to i plus one.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.ScreenUtils;

public class GradeStarsView extends LinearLayout{
    /**
     * max copies starNum when the object is built, so progress is clamped to the range 0 to 5.
     */
    private int starNum = 5;
    private int max = starNum;
    private int progress = 0;
    private int starSize;
    private OnStarChangeListener onStarChangeListener;

    public GradeStarsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        init();
    }

    public GradeStarsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        init();
    }

    public GradeStarsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        init();
    }

    private void init() {

    }

    /**
     * 重新生成星星视图
     */
    private void refresh() {
        removeAllViews();
        for (int i = 0; i < starNum; i++) {
            ImageView startIv = new ImageView(getContext());
            // With progress 3, stars 0 to 2 get ic_grade and stars 3 and 4 get ic_graderigth.
            startIv.setImageResource(i < progress ? R.drawable.ic_grade : R.drawable.ic_graderigth);
            startIv.setLayoutParams(new LayoutParams(starSize, starSize));
            final int position = i;
            startIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    progress = position + 1;
                    change();
                }
            });
            // The 6 dp right padding is taken from inside each square box, so the row width stays
            // starNum times starSize.
            int local_padding_right = ScreenUtils.dip2px(getContext(), 6);
            startIv.setPadding(0, 0, local_padding_right, 0);
            addView(startIv);
        }
    }

    /**
     * 设置当前进度，小于0变成0，大于max变成max
     * @param progress
     */
    public void setProgress(int progress) {
        // Clamps before storing, so -2 becomes 0 and 7 becomes 5.
        progress = progress < 0 ? 0 : progress;
        this.progress = progress > max ? max : progress;
        change();
    }

    private void change() {
        // No children means the stars are not built yet, so only the listener is told; refresh
        // later draws the stored progress.
        if (getChildCount() == 0) {
            if (onStarChangeListener != null) {
                onStarChangeListener.onStarChanged(this, max, progress);
            }
        } else {
            for (int i = 0; i < starNum; i++) {
                ImageView StarIv = (ImageView) getChildAt(i);
                StarIv.setImageResource(i < progress ? R.drawable.ic_grade : R.drawable.ic_graderigth);
            }
            if (onStarChangeListener != null)
                onStarChangeListener.onStarChanged(this, max, progress);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        L.i("getwidth=" + getWidth());
        L.i("getheight=" + getHeight());
        // Fires on both focus gain and focus loss, so the listener may hear the same max and
        // progress again, and the stars are rebuilt each time.
        if (onStarChangeListener != null) {
            onStarChangeListener.onStarChanged(this, max, progress);
        }
        // Integer division splits the inner width evenly. For example, a width of 303 px with no
        // padding gives 60 px stars with 3 px left over.
        starSize = (getWidth() - getPaddingLeft() - getPaddingRight()) / starNum;
        refresh();
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    public interface OnStarChangeListener {
        void onStarChanged(GradeStarsView view, int max, int progress);
    }
}
