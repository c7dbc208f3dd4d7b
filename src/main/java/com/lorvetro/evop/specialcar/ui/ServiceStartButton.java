/*
 * A FrameLayout that inflates three images and acts as a two-state start/stop button. The
 * isRunning flag is its only state. toggle, setRunning and clicks all change that flag and then
 * call changeImage to swap all three drawables together. A click flips the state before the
 * optional OnToggleListener is told, so the listener receives the new value. The ring image's
 * rotation is started once in init and is never stopped here.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.utils.AnimUtils;

/**
 * Describe:服务开始按钮
 */

public class ServiceStartButton extends FrameLayout implements View.OnClickListener {

    private ImageView buttonIv;
    private ImageView roundIv;
    private ImageView carIv;
    private boolean isRunning;

    public ServiceStartButton(@NonNull Context context) {
        super(context);
        init();
    }

    public ServiceStartButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ServiceStartButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors end here. The image views must be looked up before changeImage, which
     * uses all three. isRunning starts false, so the start drawables are shown first.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_service_start_btn, this);
        setOnClickListener(this);
        buttonIv = (ImageView) findViewById(R.id.buttonIv);
        roundIv = (ImageView) findViewById(R.id.roundIv);
        carIv = (ImageView) findViewById(R.id.carIv);
        changeImage();
        startRotate();
    }

    private void startRotate() {
        // The linear interpolator gives the ring a constant rotation speed rather than easing in
        // and out.
        Animation rotate_right = AnimUtils.getAnimation(getContext(),
                R.anim.rotate_service_started);
        LinearInterpolator rotate_right_lir = new LinearInterpolator();
        rotate_right.setInterpolator(rotate_right_lir);
        roundIv.startAnimation(rotate_right);
    }

    public void toggle() {
        isRunning = !isRunning;
        changeImage();
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Unlike a click, this updates the images without notifying the listener.
     */
    public void setRunning(boolean running) {
        isRunning = running;
        changeImage();
    }

    private void changeImage() {
        if (isRunning) {
            buttonIv.setImageResource(R.drawable.ic_driver_stop);
            roundIv.setImageResource(R.drawable.ic_driver_car_round_stop);
            carIv.setImageResource(R.drawable.ic_driver_car_stop);
        } else {
            buttonIv.setImageResource(R.drawable.ic_driver_start);
            roundIv.setImageResource(R.drawable.ic_driver_car_round_start);
            carIv.setImageResource(R.drawable.ic_driver_car_start);
        }
    }

    @Override
    public void onClick(View v) {
        // The state is toggled first so the listener sees the value after the click.
        toggle();
        if (onToggleListener != null) {
            onToggleListener.onToggle(this, isRunning);
        }
    }

    /**
     * Optional; while null, clicks only swap the images.
     */
    private OnToggleListener onToggleListener;

    public void setOnToggleListener(OnToggleListener onToggleListener) {
        this.onToggleListener = onToggleListener;
    }

    public interface OnToggleListener {
        void onToggle(View button, boolean isRunning);
    }
}
