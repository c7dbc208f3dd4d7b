/*
 * Draws a progress bar with its percentage written centred over it. setProgress rebuilds the text,
 * and onDraw fits it to the padded area: it starts at textSizeOffset of the inner height and
 * shrinks by 10 percent until narrower than the inner width. The text is drawn in color1, and when
 * color2 differs it is drawn again in color2, clipped to the part right of the progress point.
 */
package com.lorvetro.evop.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {

    private Paint mPaint;
    private int color1 = 0xff888888;	// 默认进度100.0%时文本的字体颜色
    private int color2 = 0xff888888;	// 默认进度0.0%时文本的字体颜色
    private String text;

    public TextProgressBar(Context context) {
        super(context);
        initText();
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    public TextProgressBar(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        initText();
    }

    @Override
    public void setProgress(int progress) {
        // The text is rebuilt before the parent stores the value, so the next draw shows the new
        // percentage.
        setText(progress);
        super.setProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int progressWidth = viewWidth - paddingLeft - paddingRight;
        int progressHeight = viewHeight - paddingTop - paddingBottom;

        float maxWidth = progressHeight * textSizeOffset;
        // Skips drawing when the padded area is too small for a one-pixel text size or has no
        // width.
        if (maxWidth < 1 || progressWidth <= 0) {
            return;
        }
        
        mPaint.setTextSize(maxWidth);
        while (mPaint.measureText(text) >= progressWidth) {
            maxWidth *= 0.9;
            mPaint.setTextSize(maxWidth);
        }
        Rect rect = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), rect);
        // Text bounds are relative to the baseline origin, so subtracting their centre puts the
        // centre of the glyphs at the centre of the padded area.
        int x = progressWidth / 2 - rect.centerX() + paddingLeft;
        int y = progressHeight / 2 - rect.centerY() + paddingTop;
        mPaint.setColor(color1);
        canvas.drawText(text, x, y, mPaint);
        // 根据需要再裁剪右侧
        if (color2 != color1) {
            mPaint.setColor(color2);
            // Integer maths: progress 50 of max 100 over width 200 with left padding 10 clips from
            // x 110 to the right edge.
            canvas.clipRect(getProgress() * progressWidth / getMax()
                    + paddingLeft, 0, viewWidth - paddingRight, viewHeight);
            canvas.drawText(text, x, y, mPaint);
        }
    }

    private void initText() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    private void setText(int progress) {
        // Truncates toward zero, e.g. progress 37 of max 200 gives 18.5, shown as 18%.
        int i = (int) ((((float) progress) / ((float) getMax())) * 100);
        text = String.valueOf(i) + "%";
    }

    /**
     * 文字与其对应的{@link TextProgressBar}之间的比例<br>
     */
    private float textSizeOffset = 0.8f;

    public void setTextSizeOffset(float textSizeOffset) {
        if(textSizeOffset < 0.1f) {
            textSizeOffset = 0.1f;
        }
        this.textSizeOffset = textSizeOffset > 1.0f ? 1.0f : textSizeOffset;
    }

    public void setTextColors(int color1, int color2) {
        this.color1 = color1;
        this.color2 = color2;
    }
}
