/*
 * Runs registration as three fragments shown one at a time in fragmentLayout. The nextCallback
 * object tracks the current step and swaps the fragments with animations. Moving forward passes
 * the phone, code and password to the next step. onBackPressed asks nextCallback first and leaves
 * the activity only from the first step.
 */
package com.lorvetro.evop.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lorvetro.evop.ui.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
    private RegistStep1Fragment step1Fragment;
    private RegistStep2Fragment step2Fragment;
    private RegistStep3Fragment step3Fragment;
    private TitleBarView titBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorvetro.evop.R.layout.activity_regist);
        titBar = (TitleBarView) findViewById(com.lorvetro.evop.R.id.titBar);
        titBar.getTitleTv().setText("注册");
        titBar.getBackBtn().setImageResource(com.lorvetro.evop.R.drawable.ic_titlebar_back_blue);
        titBar.getTitleTv().setTextColor(0xFF0083C7);
        titBar.setBackgroundColor(Color.TRANSPARENT);

        // Shows step 1. Because currentStep starts at 0, this first switch uses a fade instead of
        // a slide.
        nextCallback.next(1, "", "", "", "");
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The step fragments use this to move forward with the collected values. back() returns true
     * when the activity itself should handle the back press.
     */
    public interface NextCallback {
        void next(int nextStep, String phone, String code, String pwd, String invitationCode);

        boolean back();
    }

    private NextCallback nextCallback = new NextCallback() {
        // 0 until the first switch, then the last step number passed to changeStep.
        private int currentStep;

        @Override
        public void next(int nextStep, String phone, String code, String pwd, String invitationCode) {
            changeStep(nextStep, phone, code, pwd, true);
        }

        private void changeStep(int nextStep, String phone, String code, String pwd, boolean isNext) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Forward moves slide in from the right and backward moves slide in from the left.
            if (currentStep == 0) {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            } else {
                if (isNext) {
                    transaction.setCustomAnimations(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                } else {
                    transaction.setCustomAnimations(R.anim.slide_in_left,
                            R.anim.slide_out_right);
                }
            }
            // Every step that has been created is hidden, so exactly one fragment is visible after
            // the target is added or shown.
            if (step1Fragment != null) {
                transaction.hide(step1Fragment);
            }
            if (step2Fragment != null) {
                transaction.hide(step2Fragment);
            }
            if (step3Fragment != null) {
                transaction.hide(step3Fragment);
            }

            switch (nextStep) {
                case 1:
                    titBar.getTitleTv().setText("注册");
                    if (step1Fragment == null) {
                        step1Fragment = new RegistStep1Fragment();
                        step1Fragment.setNextCallback(nextCallback);
                        transaction.add(com.lorvetro.evop.R.id.fragmentLayout, step1Fragment);
                    } else {
                        transaction.show(step1Fragment);
                    }
                    break;
                case 2:
                    titBar.getTitleTv().setText("设置密码");
                    if (step2Fragment == null) {
                        step2Fragment = new RegistStep2Fragment();
                        step2Fragment.setNextCallback(nextCallback);
                        transaction.add(com.lorvetro.evop.R.id.fragmentLayout, step2Fragment);

                    } else {
                        transaction.show(step2Fragment);
                    }
                    // Values are passed only when moving forward. Going back calls with empty
                    // strings and isNext false, so the target fragment keeps what it already had.
                    if (isNext) {
                        step2Fragment.setPhone(phone);
                        step2Fragment.setCode(code);
                    }
                    break;

                case 3:
                    titBar.getTitleTv().setText("邀请码");
                    // Step 3 is never given nextCallback, unlike steps 1 and 2.
                    if (step3Fragment == null) {
                        step3Fragment = new RegistStep3Fragment();
                        transaction.add(com.lorvetro.evop.R.id.fragmentLayout, step3Fragment);
                    } else {
                        transaction.show(step3Fragment);
                    }
                    if (isNext) {
                        step3Fragment.setPhone(phone);
                        step3Fragment.setCode(code);
                        step3Fragment.setPwd(pwd);
                    }
                    break;

                default:
                    break;
            }
            // Commits even if the activity state was already saved, and records the step only
            // after committing.
            transaction.commitAllowingStateLoss();
            currentStep = nextStep;
        }

        @Override
        public boolean back() {
            boolean result = false;
            // From step 0 or 1, returns true so the activity closes; from step 2 or 3, moves back
            // one step and keeps the activity open.
            if (currentStep < 2) {
                result = true;
            } else {
                changeStep(currentStep - 1, "", "", "", false);
            }
            return result;
        }
    };

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when nextCallback says no earlier step is left.
        if (nextCallback.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
