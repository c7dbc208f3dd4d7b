/*
 * Shows a countdown as text. setTimer replaces any running CountDownTimer with a new one and
 * starts it. Each tick formats the remaining time into textFormat and forwards the tick to the
 * optional listener; on finish the text is cleared and the listener is told. cancel stops the
 * current timer.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CountDownTextView extends TextView {
	private CountDownTimer	timer;
	/**
	 * Format string with one %s slot for the time string. The default shows the time string alone.
	 */
	private String			textFormat	= "%s";

	public CountDownTextView(Context context) {
		super(context);
	}

	public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setTimer(long millisInFuture, long countDownInterval, final OnTimerListener timerListener) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new CountDownTimer(millisInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				try {
					// 计算时间
					long sec = millisUntilFinished / 1000;
					String timeStr = sec + "秒";
					// sec is the remaining time truncated to whole seconds. For 3725000 ms it is
					// 3725, which takes the hour branch: 3725/3600 gives 1 hour, and the remainder
					// 125 gives 2 minutes and 5 seconds, shown as "1时2分5秒". From 86400 seconds up
					// no branch matches, so the plain seconds string set just above is kept.
					if (sec < 60) {
						timeStr = sec + "秒";
					} else if (sec >= 60 && sec < 3600) {
						long min = sec / 60;
						long mode = sec % 60;
						timeStr = min + "分" + mode + "秒";
					} else if (sec >= 3600 && sec < 86400) {
						long hour = sec / 3600;
						long mode = sec % 3600;
						long min = mode / 60;
						mode = mode % 60;
						timeStr = hour + "时" + min + "分" + mode + "秒";
					}
					// 赋值
					setText(String.format(textFormat, timeStr));
				} catch (Exception e) {
					// If formatting or setting the text fails, the countdown stops, but the
					// listener below still receives this tick.
					timer.cancel();
				}
				if (timerListener != null) {
					timerListener.onTick(millisUntilFinished);
				}
			}

			@Override
			public void onFinish() {
				try {
					setText("");
				} catch (Exception e) {
					timer.cancel();
				}
				if (timerListener != null) {
					timerListener.onFinish();
				}
			}
		};
		timer.start();
	}

	public void setTextFormat(String textFormat) {
		this.textFormat = textFormat;
	}

	public void cancel() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public interface OnTimerListener {
		void onTick(long millisUntilFinished);

		void onFinish();
	}
}
