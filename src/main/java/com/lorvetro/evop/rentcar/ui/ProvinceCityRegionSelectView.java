/*
 * Shows three pull-down fields for province, city and town district, and loads each level's
 * choices on tap from the rent car manager, keyed by the id chosen one level up. Picking an item
 * stores its id and name and resets every lower level, so a city can only be loaded after a
 * province and a district only after a city. The orientation read at construction decides whether
 * the fields share one row by weight or stack in a column. The getters return ids, with -1 meaning
 * nothing chosen, and names, which are also joined into one address string.
 */
package com.lorvetro.evop.rentcar.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.rentcar.CarRentalOrderAddressInfo;
import com.lorvetro.evop.framework.rentcar.ICarRentalOrderAreaResponse;
import com.lorvetro.evop.framework.rentcar.IRentCarManager;
import com.lorvetro.evop.rentcar.R;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.PullDownListView;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;

import java.util.List;

public class ProvinceCityRegionSelectView extends LinearLayout implements View.OnClickListener, PullDownListView.OnItemClickListener<CarRentalOrderAddressInfo> {
    private IRentCarManager rentManager = BisManagerHandle.getInstance().getRentCarManager();
    private LoadingDialog loadingDialog;
    /**
     * Handle of the most recent area request; the loading dialog's dismiss listener cancels it, so
     * closing the dialog stops the request.
     */
    private ICancelable cancelable;
    private PullDownListView<CarRentalOrderAddressInfo> provincePdlv, cityPdlv, regionPdlv;

    private View provinceView, cityView, regionView;
    private TextView provinceTv, cityTv, regionTv;
    private String province, city, region;

    /**
     * -1 marks a level with no selection; loadData refuses to load a child level while its parent
     * id is -1.
     */
    private int currentCityId = -1;
    private int currentProvinceId = -1;
    private int currentRegionId = -1;

    public ProvinceCityRegionSelectView(Context context) {
        this(context, null);
    }

    public ProvinceCityRegionSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProvinceCityRegionSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {

        // Every dismissal calls cancel on the latest handle, including the dismissals made by the
        // callbacks after a reply has arrived.
        loadingDialog = new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });

        provincePdlv = new PullDownListView<CarRentalOrderAddressInfo>(getContext());
        cityPdlv = new PullDownListView<CarRentalOrderAddressInfo>(getContext());
        regionPdlv = new PullDownListView<CarRentalOrderAddressInfo>(getContext());
        provincePdlv.setOnItemClickListener(this);
        cityPdlv.setOnItemClickListener(this);
        regionPdlv.setOnItemClickListener(this);

        // A 6dp gap, converted to pixels, is used as the margin between the fields in either
        // orientation.
        int padding = ScreenUtils.dip2px(getContext(), 6);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent; the layout params passed to addView below decide the size.
        provinceView = inflater.inflate(R.layout.view_pulldown, null);
        provinceTv = (TextView) provinceView.findViewById(R.id.valueTv);
        provinceTv.setHint("省份");
        provinceTv.setOnClickListener(this);
        cityView = inflater.inflate(R.layout.view_pulldown, null);
        cityTv = (TextView) cityView.findViewById(R.id.valueTv);
        cityTv.setHint("城市");
        cityTv.setOnClickListener(this);
        regionView = inflater.inflate(R.layout.view_pulldown, null);
        regionTv = (TextView) regionView.findViewById(R.id.valueTv);
        regionTv.setHint("镇区");
        regionTv.setOnClickListener(this);

        // Horizontal: zero width with weight 1 splits the row evenly, e.g. three equal thirds. The
        // first two fields share one params object that has a right margin, and the last gets
        // fresh params so no gap trails the row. Vertical: the first two fill the width with a
        // bottom margin, and the district field gets default params.
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            lp.rightMargin = padding;
            addView(provinceView, lp);
            addView(cityView, lp);
            lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            addView(regionView, lp);
        } else {
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = padding;
            addView(provinceView, lp);
            addView(cityView, lp);
            addView(regionView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == provinceTv) {
            loadProvince();
        }
        if (v == cityTv) {
            loadCity();
        }
        if (v == regionTv) {
            loadRegion();
        }
    }

    private void loadProvince() {
        // The top level is requested with parent id 0 and an empty parent type, so the
        // not-selected guard in loadData never stops it.
        loadData(0, provincePdlv, provinceTv, "省份", "");
    }

    private void loadCity() {
        loadData(currentProvinceId, cityPdlv, cityTv, "城市", "省份");
    }

    private void loadRegion() {
        loadData(currentCityId, regionPdlv, regionTv, "镇区", "城市");
    }


    /**
     * Parent id -1 with a non-empty parent type means the level above has not been picked, e.g.
     * tapping city before province only shows a prompt naming the parent type. Otherwise an open
     * popup that still holds items is closed, and a new request is made whose handle is kept so
     * that dismissing the dialog can cancel it.
     */
    private void loadData(int parentId, final PullDownListView pdlv, final TextView textView, final String type, String parentType) {
        if (parentId == -1 && !TextUtils.isEmpty(parentType)) {
            T.showShort(getContext(), "请先选择" + parentType);
        } else {
            if (pdlv.getCount() > 0) {
                pdlv.dismiss();
            }

            cancelable = rentManager.carRentalOrderAreaInfo(parentId, new ICallback<ICarRentalOrderAreaResponse>() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onFailure(Exception exception) {
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(ICarRentalOrderAreaResponse httpResponse) {
                    // State 1 counts as success; any other state shows the server's message. The
                    // list is set even when empty, which clears stale items, and the popup is
                    // anchored under the tapped field only when items exist.
                    if (httpResponse.getState() == 1) {
                        List<CarRentalOrderAddressInfo> carRentalOrderAddressInfo = httpResponse.carRentalOrderArea();
                        pdlv.setItems(carRentalOrderAddressInfo);
                        if (carRentalOrderAddressInfo.isEmpty()) {
                            T.showShort(getContext(), "没有" + type + "数据");
                            pdlv.dismiss();
                        } else {
                            pdlv.showPopupwindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    } else {
                        T.showShort(getContext(), httpResponse.getMsg());
                    }

                    // The dialog is dismissed on both success branches, so it never stays up after
                    // a reply.
                    loadingDialog.dismiss();
                }
            });

        }
    }

    public int getCurrentProvinceId() {
        return currentProvinceId;
    }

    public int getCurrentCityId() {
        // A stored 0 is rewritten to -1 before returning, so callers get -1 both for no city and
        // for id 0.
        if (currentCityId == 0) {
            currentCityId = -1;
        }

        return currentCityId;
    }

    public int getCurrentRegionId() {
        if (currentRegionId == 0) {
            currentRegionId = -1;
        }

        return currentRegionId;
    }

    /**
     * A null name becomes an empty string, so getAddress never contains the text "null".
     */
    public String getProvince() {
        return province == null ? "" : province;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public String getRegion() {
        return region == null ? "" : region;
    }

    /**
     * The parts are joined with no separator, e.g. province "A" and city "B" with no district
     * gives "AB".
     */
    public String getAddress() {
        return getProvince() + getCity() + getRegion();
    }

    @Override
    public void onItemClick(PullDownListView<CarRentalOrderAddressInfo> parent, View view, int position, boolean isSelected) {
        // isSelected false means the item was deselected, which resets this level to id -1 and an
        // empty name.
        int regionId = isSelected ? parent.getItem(position).getRegionId() : -1;
        String region = isSelected ? parent.getItem(position).getRegion() : "";

        // A new province invalidates the city and district lists, so both popups drop their
        // selection and both ids and names are reset.
        if (parent == provincePdlv) {
            currentProvinceId = regionId;
            province = region;
            cityPdlv.setSelectedItem(null);
            regionPdlv.setSelectedItem(null);
            currentCityId = -1;
            currentRegionId = -1;
            city = null;
            this.region = null;
        }

        // A new city invalidates only the district level; the province stays as it is.
        if (parent == cityPdlv) {
            currentCityId = regionId;
            city = region;
            regionPdlv.setSelectedItem(null);
            currentRegionId = -1;
            this.region = null;
        }

        if (parent == regionPdlv) {
            currentRegionId = regionId;
            this.region = region;
        }
    }
}
