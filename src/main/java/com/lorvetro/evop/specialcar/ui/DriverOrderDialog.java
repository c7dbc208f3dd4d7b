/*
 * Pop-up for a newly pushed order. show(OrderInfo) fills the view, plays a sound and starts a
 * ten-second countdown that dismisses the dialog. Dismissing it any other way cancels the
 * countdown.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.CountDownTimer;

import com.lorvetro.evop.framework.specialcar.OrderInfo;
import com.lorvetro.evop.specialcar.R;
import com.lorvetro.evop.ui.view.ViewDialog;
import com.lorvetro.evop.utils.ScreenUtils;

public class DriverOrderDialog extends ViewDialog {

    private DriverOrderDialogView driverOrderDialogView;
    /**
     * 10000 ms in total with 1000 ms ticks; the ticks do nothing and only onFinish acts.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            dismiss();
        }
    };

    private final MediaPlayer mediaPlayer;

    public DriverOrderDialog(Context context) {
        super(context, new DriverOrderDialogView(context));
        driverOrderDialogView = (DriverOrderDialogView) getContentView();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                countDownTimer.cancel();
            }
        });
        // Created once in the constructor and started again on each call to show.
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.dingdong);
    }

    @Override
    public int getMargin() {
        // 32 dp converted to pixels for the screen's density.
        return ScreenUtils.dip2px(getContext(), 32);
    }

    @Override
    public int getWindowAnimationsResId() {
        return R.style.dialogWindowAnim;
    }

    public void show(OrderInfo orderInfo) {
        driverOrderDialogView.setOrderInfo(orderInfo);
        show(false);
        countDownTimer.start();
        mediaPlayer.start();
    }

    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

}
