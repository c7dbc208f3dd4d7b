/*
 * Shows map search suggestions for a keyword and hands the tapped suggestion to an
 * ItemClickCallback. query sends the keyword and city to the map manager's searchLocationInfo, and
 * the asynchronous result replaces the adapter items. The list then shows itself only when it has
 * items. An optional RefreshCallback is checked both before searching and when results arrive, so
 * the caller can block a search or drop late results.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.IMapManager;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;

import java.util.List;

public class TipListView extends ListView implements AdapterView.OnItemClickListener {
    
    /**
     * Taken from the shared BisManagerHandle when the view object is constructed.
     */
    private IMapManager mapManager = BisManagerHandle.getInstance()
            .getMapManager();
    
    private TipAdapter  tipAdapter;
    
    public TipListView(Context context) {
        super(context);
        init();
    }
    
    public TipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public TipListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init() {
        tipAdapter = new TipAdapter(getContext());
        setAdapter(tipAdapter);
        setOnItemClickListener(this);
    }
    
    /**
     * Registered on itself in init; with no callback set, taps do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (itemClickCallback != null) {
            itemClickCallback.itemClick(parent, view,
                    tipAdapter.getItem(position));
        }
    }
    
    public void query(String keyword, String city,
            final RefreshCallback refreshCallback) {
        // A null city is replaced so the map search always receives a string.
        if (city == null) {
            city = "";
        }
        // A null RefreshCallback means results are always requested and applied.
        if (refreshCallback == null || refreshCallback.convertible()) {
            mapManager.searchLocationInfo(getContext(), keyword, city, new IMapManager.SearchLocationInfoCallback() {
                @Override
                public void onSearchResult(List<LocationInfo> locationInfos) {
                    // Checked again on arrival, because the answer may have changed while the
                    // search was running. If it is now false, the old items stay in place.
                    if (refreshCallback == null || refreshCallback.convertible()) {
                        tipAdapter.setItems(locationInfos);
                    }
                    // Visibility is updated even when the new results were dropped, using whatever
                    // items the adapter holds.
                    if (!tipAdapter.isEmpty()) {
                        setVisibility(View.VISIBLE);
                    } else {
                        setVisibility(View.GONE);
                    }
                    
                }
            });
        }
    }
    
    class TipAdapter extends AbsBaseAdapter<LocationInfo> {
        
        public TipAdapter(Context context) {
            super(context, null, R.layout.item_logistics_tip);
        }
        
        @Override
        public void binding(int position, View convertView, IViewHolder hd,
                LocationInfo item) {
            TextView nameTv = (TextView) hd.getView(R.id.nameTv);
            TextView addressTv = (TextView) hd.getView(R.id.addressTv);
            // Each row shows the place name above its address.
            nameTv.setText(item.getPoiName());
            addressTv.setText(item.getAddress());
        }
        
    }
    
    
    /**
     * Returning false stops query from starting a search or from applying results that arrive
     * later.
     */
    public interface RefreshCallback {
        public boolean convertible();
    }
    
    
    public interface ItemClickCallback {
        public void itemClick(AdapterView<?> parent, View view,
                LocationInfo locationInfo);
    }
    
    /**
     * Optional receiver of the tapped suggestion; when null, taps are ignored.
     */
    private ItemClickCallback itemClickCallback;
    
    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }
    
}
