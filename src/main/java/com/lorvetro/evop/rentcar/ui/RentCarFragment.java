/*
 * Shows four vehicle-type buttons in a horizontal scroll strip above a child area that holds one
 * car list per type. Each button gets a quarter of the screen width, and the first button is
 * clicked in code at creation so the passenger list appears at once. A click animates the button,
 * hides every existing list, marks only that button as selected, scrolls the strip, and adds or
 * shows the RentCarListFragment for that position. Each list gets this fragment's rental type and
 * a car type of 1 to 4 taken from the button's position.
 */
package com.lorvetro.evop.rentcar.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;

import com.lorvetro.evop.rentcar.R;
import com.lorvetro.evop.ui.fmk.BaseFragment;
import com.lorvetro.evop.utils.AnimUtils;
import com.lorvetro.evop.utils.ImageUtils;
import com.lorvetro.evop.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class RentCarFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private HorizontalScrollView rentCarBtnHsv;
    private ImageButton passengerCarBtn, cargoVanBtn, commuterBtn, busBtn;

    private RentCarListFragment passengerCarFragment, cargoVanFragment, commuterFragment, busFragment;
    /**
     * The order in this list sets the mapping from index to car type: index 0 gives car type 1 and
     * index 3 gives car type 4.
     */
    private List<View> carBtnList = new ArrayList<View>();

    private int rentalType;    //传入值的含义，1：长租

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be present; the activity always supplies rentalType when it creates this
        // fragment.
        rentalType = getArguments().getInt("rentalType");
        view = inflater.inflate(R.layout.fragment_rent_car, null);
        passengerCarBtn = (ImageButton) view.findViewById(R.id.passengerCarBtn);
        cargoVanBtn = (ImageButton) view.findViewById(R.id.cargoVanBtn);
        commuterBtn = (ImageButton) view.findViewById(R.id.commuterBtn);
        busBtn = (ImageButton) view.findViewById(R.id.busBtn);
        rentCarBtnHsv = (HorizontalScrollView) view.findViewById(R.id.rentCarBtnHsv);

        carBtnList.add(passengerCarBtn);
        carBtnList.add(cargoVanBtn);
        carBtnList.add(commuterBtn);
        carBtnList.add(busBtn);

        setCarBtnSizeAndClickListener();

        return view;
    }

    private void setCarBtnSizeAndClickListener() {
        for (View btn : carBtnList) {
            btn.setOnClickListener(this);
            // The screen width is split evenly, e.g. 1080 px / 4 = 270 px per button, so the four
            // buttons fill the width. Every button's image height is set from the passenger-car
            // selected drawable at that width.
            int witdh = ScreenUtils.getWidthPixels(getContext()) / carBtnList.size();
            btn.getLayoutParams().width = witdh;
            ImageUtils.setImageHeight(btn, R.drawable.ic_passenger_car_selected, witdh);
        }

        // Runs onClick for the first button, which selects it and creates the passenger-car list
        // at start.
        carBtnList.get(0).performClick();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        // Only the four car buttons are handled; other views are ignored.
        if (carBtnList.contains(v)) {

            v.startAnimation(AnimUtils.getAnimation(getContext(), R.anim.modal_in));

            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            // Every list created so far is hidden before the chosen one is shown, so at most one
            // is visible.
            if (passengerCarFragment != null)
                transaction.hide(passengerCarFragment);
            if (cargoVanFragment != null)
                transaction.hide(cargoVanFragment);
            if (commuterFragment != null)
                transaction.hide(commuterFragment);
            if (busFragment != null)
                transaction.hide(busFragment);

            // Only the tapped button is marked selected; the other three are cleared in the same
            // pass.
            for (View btn : carBtnList) {
                btn.setSelected(btn == v);

                if (v == btn) {
                    int i = carBtnList.indexOf(v);
                    // Indexes 0 to 2 scroll the strip to its left edge and index 3 to its right
                    // edge, which brings the last button into view.
                    if (i < 3) {
                        rentCarBtnHsv.fullScroll(HorizontalScrollView.FOCUS_LEFT);// 向左滚动
                    } else {
                        rentCarBtnHsv.fullScroll(HorizontalScrollView.FOCUS_RIGHT); // 向右滚动
                    }

                    // Each list is created once, on the first tap of its button, with its car
                    // type; later taps only show it. Exactly one commit runs per click, inside the
                    // branch for the tapped index.
                    if (i == 0) {
                        if (passengerCarFragment == null) {
                            passengerCarFragment = new RentCarListFragment();
                            Bundle data = new Bundle();
                            data.putInt("rentalType", rentalType);
                            data.putInt("carType", 1);
                            passengerCarFragment.setArguments(data);
                            transaction.add(R.id.childFragmentLayout, passengerCarFragment).commit();

                        } else {
                            transaction.show(passengerCarFragment).commit();
                        }
                    }

                    if (i == 1) {
                        if (cargoVanFragment == null) {
                            cargoVanFragment = new RentCarListFragment();
                            Bundle data = new Bundle();
                            data.putInt("rentalType", rentalType);
                            data.putInt("carType", 2);
                            cargoVanFragment.setArguments(data);
                            transaction.add(R.id.childFragmentLayout, cargoVanFragment).commit();
                        } else {
                            transaction.show(cargoVanFragment).commit();
                        }
                    }

                    if (i == 2) {
                        if (commuterFragment == null) {
                            commuterFragment = new RentCarListFragment();
                            Bundle data = new Bundle();
                            data.putInt("rentalType", rentalType);
                            data.putInt("carType", 3);
                            commuterFragment.setArguments(data);
                            transaction.add(R.id.childFragmentLayout, commuterFragment).commit();
                        } else {
                            transaction.show(commuterFragment).commit();
                        }
                    }

                    if (i == 3) {
                        if (busFragment == null) {
                            busFragment = new RentCarListFragment();
                            Bundle data = new Bundle();
                            data.putInt("rentalType", rentalType);
                            data.putInt("carType", 4);
                            busFragment.setArguments(data);
                            transaction.add(R.id.childFragmentLayout, busFragment).commit();
                        } else {
                            transaction.show(busFragment).commit();
                        }
                    }
                }
            }
        }
    }
}
