/*
 * Compound view that inflates a name label, a GradeStarsView rating bar and a score label, and
 * binds them to a GradeLevelInfo. setGradeLevelInfo shows the info's name and puts its level on
 * the bar. Each star change reported by the bar rewrites the score label and stores the new level
 * back into the same info object, so getGradeLevelInfo returns the current rating.
 */
package com.lorvetro.evop.shuttlebus.user.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvetro.evop.framework.shuttlebus.GradeLevelInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.view.GradeStarsView;
import com.lorvetro.evop.utils.ScreenUtils;

public class GradeLevelView extends FrameLayout implements GradeStarsView.OnStarChangeListener {
	private GradeLevelInfo	info;
	private TextView		nameTv;
	private TextView		pointTv;
	private GradeStarsView	ratingBar;

	public GradeLevelView(@NonNull Context context) {
		this(context, null);
	}

	public GradeLevelView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GradeLevelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.view_grade, this);
		nameTv = (TextView) findViewById(R.id.nameTv);
		ratingBar = (GradeStarsView) findViewById(R.id.ratingBar);
		// onStarChanged writes into info, which stays null until setGradeLevelInfo receives a
		// non-null value.
		ratingBar.setOnStarChangeListener(this);
		pointTv = (TextView) findViewById(R.id.pointTv);
	}

	public void setGradeLevelInfo(GradeLevelInfo info) {
		// A null argument is ignored, and the previous info and display stay as they were.
		if (info != null) {
			this.info = info;
			nameTv.setText(info.getName());
			ratingBar.setProgress(info.getLevel());
		}

	}

	public GradeLevelInfo getGradeLevelInfo() {
		return info;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Forwarded to the rating bar as well, because FrameLayout's own setEnabled does not reach
		// its child views.
		ratingBar.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	@Override
	public void onStarChanged(GradeStarsView view, int max, int progress) {
		// For a one-digit score such as 4 the text is "4分". Index 0, the digit, is sized 32sp,
		// index 1, the unit, 16sp, and the whole string is bold.
		SpannableString span = new SpannableString(String.format("%s分", progress));
		span.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(getContext(), 32)), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(ScreenUtils.sp2px(getContext(), 16)), 1, 2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		pointTv.setText(span);
		info.setLevel(progress);
	}
}
