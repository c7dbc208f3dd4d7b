package com.lorvetro.evop.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.annotation.AttrRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.login.ILoginManager;
import com.lorvetro.evop.ui.home.HomeFragment;
import com.lorvetro.evop.ui.living.LivingFragment;
import com.lorvetro.evop.ui.msg.MsgFragment;
import com.lorvetro.evop.ui.my.MyFragment;
import com.lorvetro.evop.ui.mycar.MyCarListFragment;
import com.lorvetro.evop.utils.AnimUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar with five buttons. setContentLayout picks the mode: a LinearLayout container
 * where fragments are shown and hidden, or a ViewPager. Tab indexes are 0 home, 1 msg, 2 living, 3
 * mycar and 4 my, and currentIndex, setCurrentIndex and the pager positions all follow that order.
 */
public class BottomBarView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private LinearLayout bottomRg;
    private ImageView   homeBtn, msgBtn, livingBtn, mycarBtn, myBtn;
    private TextView    msgCountTv;

    private FragmentManager  fragmentManager;
    private LinearLayout     contentLayout;
    private ViewPager        viewPager;
    private ViewPagerAdapter viewPagerAdapter;

    private int currentIndex;
    private boolean newMsg;
    private int     unreadCount;
    private HomeFragment    homeFragment;
    private MsgFragment     msgFragment;
    private MyCarListFragment   myCarFragment;
    private MyFragment      myFragment;
    private LivingFragment  livingFragment;
    private ILoginManager loginManager = BisManagerHandle.getInstance().getLoginManager();
    private List<Fragment> views = new ArrayList<>();
    private MediaPlayer mediaPlayer;

    public BottomBarView(@NonNull Context context) {
        super(context);
        init(null, 0);
    }

    public BottomBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public BottomBarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_bar, this);

        // The view must be inflated with a FragmentActivity as its context, or this cast throws
        // ClassCastException.
        fragmentManager = ((FragmentActivity) getContext()).getSupportFragmentManager();

        bottomRg = (LinearLayout) findViewById(R.id.bottomRg);
        homeBtn = (ImageView) findViewById(R.id.homeBtn);
        msgBtn = (ImageView) findViewById(R.id.msgBtn);
        msgCountTv = (TextView) findViewById(R.id.countTv);

        livingBtn = (ImageView) findViewById(R.id.livingBtn);
        mycarBtn = (ImageView) findViewById(R.id.mycarBtn);
        myBtn = (ImageView) findViewById(R.id.myBtn);

        homeBtn.setOnClickListener(this);
        msgBtn.setOnClickListener(this);
        livingBtn.setOnClickListener(this);
        mycarBtn.setOnClickListener(this);
        myBtn.setOnClickListener(this);

        mediaPlayer = MediaPlayer.create(getContext(), R.raw.bird);
    }

    /**
     * The count text changes only for a positive count, so 0 or a negative count keeps the
     * previous number. For example, 150 shows "99+" and 7 shows "7". Only hasNew decides whether
     * the badge is visible.
     */
    public void setMsgFlag(boolean hasNew, int messageCount) {
        newMsg = hasNew;
        unreadCount = messageCount;

        if (unreadCount > 99) {
            msgCountTv.setText("99+");
        } else if (unreadCount > 0){
            msgCountTv.setText(unreadCount + "");
        }
        if (hasNew) {
            // The animation is attached only when visibility actually changes, so repeated calls
            // with the same flag do not replay it.
            if (msgCountTv.getVisibility() != VISIBLE){
                msgCountTv.setAnimation(AnimUtils.getAnimation(getContext(), R.anim.modal_in));
            }
            msgCountTv.setVisibility(VISIBLE);
        } else {
            if (msgCountTv.getVisibility() == VISIBLE){
                msgCountTv.setAnimation(AnimUtils.getAnimation(getContext(), R.anim.modal_out));
            }
            msgCountTv.setVisibility(GONE);
        }
    }

    /**
     * The order items are added to views sets the pager positions, and it must match the indexes
     * used in viewPagerChange.
     */
    private void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        if (this.viewPager != null) {
            this.viewPager.addOnPageChangeListener(this);
            views.add(homeFragment);
            views.add(msgFragment);
            views.add(livingFragment);
            views.add(myCarFragment);
            views.add(myFragment);
            viewPagerAdapter = new ViewPagerAdapter(fragmentManager);
            this.viewPager.setAdapter(viewPagerAdapter);
            this.viewPager.setCurrentItem(0);
        }
    }

    /**
     * ViewPager mode maps each button id to a page position. Only the living tab schedules the
     * delayed runnable, and every other tab cancels it.
     */
    private void viewPagerChange(@IdRes int checkedId) {
        switch (checkedId) {
            case R.id.homeBtn:
                cancelPlayBgSound();
                viewPager.setCurrentItem(0);
                break;

            case R.id.msgBtn:
                cancelPlayBgSound();
                viewPager.setCurrentItem(1);
                break;

            case R.id.livingBtn:
                playBgSound();
                viewPager.setCurrentItem(2);
                break;

            case R.id.mycarBtn:
                cancelPlayBgSound();
                viewPager.setCurrentItem(3);
                break;

            case R.id.myBtn:
                cancelPlayBgSound();
                viewPager.setCurrentItem(4);
                break;
        }
    }

    /**
     * The msg and mycar tabs require login. Without login the bar reselects the previous tab and
     * broadcasts "loginAction", which MainActivity handles by opening the login screen. Fragments
     * are created the first time their tab is chosen and are then kept, hidden or shown.
     */
    private void linearLayoutChange(int checkedId) {
        if ((checkedId != R.id.msgBtn && checkedId != R.id.mycarBtn) || loginManager.isLogin()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (homeFragment != null) {
                transaction.hide(homeFragment);
            }
            if (msgFragment != null) {
                transaction.hide(msgFragment);
            }
            if (livingFragment != null) {
                transaction.hide(livingFragment);
            }
            if (myCarFragment != null) {
                transaction.hide(myCarFragment);
            }
            if (myFragment != null) {
                transaction.hide(myFragment);
            }

            switch (checkedId) {
                case R.id.homeBtn:
                    if (homeFragment == null) {
                        homeFragment = new HomeFragment();
                        transaction.add(contentLayout.getId(), homeFragment);
                    } else {
                        transaction.show(homeFragment);
                    }
                    cancelPlayBgSound();
                    currentIndex = 0;
                    break;

                case R.id.msgBtn:
                    if (msgFragment == null) {
                        msgFragment = new MsgFragment();
                        transaction.add(contentLayout.getId(), msgFragment);
                    } else {
                        transaction.show(msgFragment);
                    }
                    cancelPlayBgSound();
                    currentIndex = 1;
                    break;

                case R.id.livingBtn:
                    if (livingFragment == null) {
                        livingFragment = new LivingFragment();
                        transaction.add(contentLayout.getId(), livingFragment);
                    } else {
                        transaction.show(livingFragment);
                    }
                    playBgSound();
                    currentIndex = 2;
                    break;

                case R.id.mycarBtn:
                    if (myCarFragment == null) {
                        myCarFragment = new MyCarListFragment();
                        transaction.add(contentLayout.getId(), myCarFragment);
                    } else {
                        transaction.show(myCarFragment);
                    }
                    cancelPlayBgSound();
                    currentIndex = 3;
                    break;

                case R.id.myBtn:
                    if (myFragment == null) {
                        myFragment = new MyFragment();
                        transaction.add(contentLayout.getId(), myFragment);
                    } else {
                        transaction.show(myFragment);
                    }
                    cancelPlayBgSound();
                    currentIndex = 4;
                    break;
            }

            // A tab switch can happen after the state is saved, for example from a broadcast, and
            // this commit does not throw then. The change may be lost if the activity is
            // recreated.
            transaction.commitAllowingStateLoss();

            // A button can be wrapped in a ViewGroup, for example with a count badge. In that case
            // its first child is the view marked selected, and it is matched by id against
            // checkedId.
            int count = bottomRg.getChildCount();

            for (int i = 0; i < count; ++i) {
                View btn = bottomRg.getChildAt(i);
                if (btn instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) btn;
                    if (viewGroup.getChildCount() > 0) {
                        btn = viewGroup.getChildAt(0);
                    }
                }
                btn.setSelected(btn.getId() == checkedId);
            }
        } else {
            // currentIndex has not changed yet, so this re-clicks the tab that was active before
            // the blocked one.
            setCurrentIndex(currentIndex);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("loginAction"));
        }
    }

    private void cancelPlayBgSound(){
        removeCallbacks(runnable);
    }

    /**
     * When the living tab is selected, the runnable runs after 500 ms unless another tab cancels
     * it first.
     */
    private void playBgSound(){
        postDelayed(runnable, 500);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Call this only after inflation, because it clicks homeBtn so home becomes the starting tab.
     * If the view is neither a LinearLayout nor a ViewPager, onClick does nothing.
     */
    public void setContentLayout(View contentLayout) {
        if (contentLayout instanceof LinearLayout) {
            this.contentLayout = (LinearLayout) contentLayout;
        }
        if (contentLayout instanceof ViewPager) {
            setViewPager((ViewPager) contentLayout);
        }
        homeBtn.performClick();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The child at index i in bottomRg is selected for page i, so the child order must match the
     * page order.
     */
    @Override
    public void onPageSelected(int position) {
        int count = bottomRg.getChildCount();

        for (int i = 0; i < count; ++i) {
            View btn = bottomRg.getChildAt(i);
            if (btn instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) btn;
                if (viewGroup.getChildCount() > 0) {
                    btn = viewGroup.getChildAt(0);
                }
            }
            btn.setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only the message fragment receives forwarded results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (msgFragment != null) {
            msgFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * LinearLayout mode takes precedence when both are set. ViewPager mode also needs a non-empty
     * views list.
     */
    @Override
    public void onClick(View v) {
        if (contentLayout != null) {
            linearLayoutChange(v.getId());
        } else if (viewPager != null && !views.isEmpty()) {
            viewPagerChange(v.getId());
        }
    }

    /**
     * Returns true unless the msg tab is selected, in which case msgFragment.back() decides.
     */
    public boolean back() {
        return !msgBtn.isSelected() || msgFragment.back();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Out-of-range values such as -1 are ignored. Valid values go through performClick, so the
     * login check and the fragment switch run as if the tab had been tapped.
     */
    public void setCurrentIndex(int currentIndex) {
        if (currentIndex >= 0 && currentIndex <= 4) {
            switch (currentIndex) {
                case 0:
                    homeBtn.performClick();
                    break;

                case 1:
                    msgBtn.performClick();
                    break;

                case 2:
                    livingBtn.performClick();
                    break;

                case 3:
                    mycarBtn.performClick();
                    break;

                case 4:
                    myBtn.performClick();
                    break;
            }
        }
    }

    public MsgFragment getMsgFragment() {
        return msgFragment;
    }

    /**
     * The adapter reads the views list live, so getCount follows its current size.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }
    }

}
