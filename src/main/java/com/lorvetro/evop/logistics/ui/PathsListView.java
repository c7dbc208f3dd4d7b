/*
 * Edits a delivery route as a list of at least two LocationInfo rows: start, optional waypoints,
 * end. The adapter starts with two blank PathLocationInfo entries. Tapping a row opens
 * LogisticsSendCargoActivity for result code 100 and remembers the row in selectPosition. The host
 * activity must forward its onActivityResult here so the chosen location replaces that row.
 * addLocation inserts waypoints before the end row, and removeLocation refuses to go below two
 * rows. Every change reports to PathsChangeCallback whether any row is still empty.
 */
package com.lorvetro.evop.logistics.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.logistics.PathLocationInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.view.SwipeLayout;
import com.lorvetro.evop.ui.view.SwipeLayoutManager;
import com.lorvetro.evop.utils.L;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;

import java.util.List;

public class PathsListView extends ListView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    
    private PathsAdapter adapter;
    /**
     * Index of the row whose location is being picked; -1 when no pick is pending.
     */
    private int          selectPosition = -1;
    
    public PathsListView(Context context) {
        super(context);
        init();
    }
    
    public PathsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public PathsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init() {
        adapter = new PathsAdapter(getContext());
        setAdapter(adapter);
        // The divider is a 1 dp strip drawn from the activity background colour.
        setDivider(getResources().getDrawable(R.color.activity_bg_color));
        setDividerHeight(ScreenUtils.dip2px(getContext(), 1));
        setSelector(R.drawable.null_seletor);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with the largest size that fits in a measure spec (the top two bits hold
        // the mode) makes the list measure every row at full height. This lets it sit inside an
        // outer scrolling container.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Remembered for onActivityResult, which writes the picked location back into this row.
        selectPosition = position;
        Intent intent = new Intent(getContext(), LogisticsSendCargoActivity.class);
        // The extra encodes the row's role: 0 for the start, -1 for the end, otherwise the index.
        // With 4 rows, tapping index 3 sends -1 and tapping index 2 sends 2. With 2 rows, index 1
        // sends -1.
        if (position == 0) {
            intent.putExtra("position", 0);
        } else if (position == getCount() - 1) {
            intent.putExtra("position", -1);
        } else {
            intent.putExtra("position", position);
        }
        intent.putExtra("locationinfo", adapter.getItem(position));
        // Requires the view's context to be an Activity; the result comes back to that activity,
        // not to this view.
        intent.putExtra("city", "");
        ((Activity) getContext()).startActivityForResult(intent, 100);
    }
    
    /**
     * The new row has no location yet, so the callback will report an empty row.
     */
    public void addLocation() {
        LocationInfo location = new PathLocationInfo();
        int count = adapter.getCount();
        // While fewer than two rows exist the new row is appended. Otherwise it goes just before
        // the last row. With [start, A, end], count is 3, so the new row goes at index 2 and the
        // end moves to index 3. Only the new row's id is set; existing rows keep their ids.
        if (count < 2) {
            location.setId(count);
            adapter.addItem(location);
        } else {
            int position = count - 1;
            location.setId(position);
            adapter.addItem(location, position);
        }
        pathsChange();
    }
    
    public void removeLocation(int position) {
        // The minimum is two rows; the toast names the start for position 0 and the end for any
        // other position. With three or more rows any row may be removed, and roles follow the new
        // positions.
        if (adapter.getCount() == 2) {
            T.showLong(getContext(), (position == 0 ? "起" : "终")
                    + "点不可删除");
            return;
        }
        adapter.remove(position);
        pathsChange();
    }
    
    /**
     * Consumes the long press so no click follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        removeLocation(position);
        return true;
    }
    
    public void setLocation(LocationInfo locationInfo, int position) {
        // Only an object whose exact class is LocationInfo is wrapped into a PathLocationInfo, so
        // rows can carry contact data. Subclasses and null are stored as given.
        if (locationInfo != null && locationInfo.getClass() == LocationInfo.class) {
            locationInfo = new PathLocationInfo(locationInfo);
        }
        adapter.setItem(locationInfo, position);
        pathsChange();
    }
    
    public void setLocations(List<LocationInfo> locationInfos) {
        // Lists with fewer than two entries are ignored so the start/end pair is kept, but the
        // callback still fires.
        if (locationInfos != null && locationInfos.size() >= 2) {
            adapter.setItems(locationInfos);
        }
        pathsChange();
    }
    
    /**
     * The host activity has to call this; a ListView does not receive activity results itself.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 100:
            if (resultCode == Activity.RESULT_OK) {
                // Assumes the result Intent carries a serializable "locationinfo" extra whenever
                // the result is RESULT_OK.
                LocationInfo locationInfo = (LocationInfo) data.getSerializableExtra("locationinfo");
                setLocation(locationInfo, selectPosition);
                L.i("locationInfo = " + locationInfo.toString());
                selectPosition = -1;
            }
            break;
        
        default:
            break;
        }
    }
    
    /**
     * Reports this view's isEmpty, meaning at least one row lacks a location.
     */
    private void pathsChange() {
        if (pathsChangeCallback != null) {
            pathsChangeCallback.pathsChange(isEmpty());
        }
    }
    
    /**
     * Overrides AdapterView.isEmpty with different meaning: it is true when any row's location is
     * empty, not when there are no rows. A list with no rows returns false.
     */
    public boolean isEmpty() {
        boolean hasEmpty = false;
        for (LocationInfo l : adapter.getItems()) {
            if (l.isEmpty()) {
                hasEmpty = true;
                break;
            }
        }
        return hasEmpty;
    }
    
    public List<LocationInfo> getLocationInfos() {
        return adapter.getItems();
    }
    
    
    class PathsAdapter extends AbsBaseAdapter<LocationInfo> {
        
        public PathsAdapter(Context context) {
            super(context, null, R.layout.item_logistics_addpsaapath);
            // Two blank entries give a start and an end row from the outset, which the two-row
            // limits in addLocation and removeLocation rely on.
            addItem(new PathLocationInfo());
            addItem(new PathLocationInfo());
        }
        
        @Override
        public void binding(final int position, final View convertView,
                IViewHolder hd, LocationInfo item) {
            SwipeLayout swipeLayout = (SwipeLayout) hd.getView(R.id.swipe);
            // Listeners are set again on every bind because the captured position changes as rows
            // are recycled. Row taps arrive here through the SwipeLayout and are routed to
            // onItemClick.
            swipeLayout.setOnItemClickListener(new SwipeLayout.OnItemClickListener() {
                @Override
                public void onItemClick() {
                    PathsListView.this.onItemClick(PathsListView.this,
                            convertView, position, getItemId(position));
                }
            });
            swipeLayout.getDeleteView().setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The open swipe row is closed before removal so no row stays slid open after
                    // the list shifts.
                    SwipeLayoutManager.getInstance().quickClose();
                    removeLocation(position);
                }
            });
            ImageView imageViewAngle = (ImageView) hd.getView(R.id.imageViewAngle);
            imageViewAngle.setVisibility(View.GONE);
            ImageView imageViewIcon = (ImageView) hd.getView(R.id.imageViewIcon);
            View view = (View) imageViewIcon.getParent();
            TextView nameTv = (TextView) hd.getView(R.id.editTextContent);
            TextView contactTv = (TextView) hd.getView(R.id.contactInfoTv);
            nameTv.setText(item.getPoiName());
            PathLocationInfo path;
            if (item instanceof PathLocationInfo) {
                path = (PathLocationInfo) item;
                contactTv.setText(String.format("联系人：%s %s", path.getContact(),
                        path.getPhone()));
                // The contact line is hidden only when both contact and phone are empty. Otherwise
                // both values are formatted into it.
                contactTv.setVisibility(TextUtils.isEmpty(path.getContact()) && TextUtils.isEmpty(path.getPhone()) ? View.GONE : View.VISIBLE);
            } else {
                contactTv.setText("");
                contactTv.setVisibility(View.GONE);
            }
            // The parent gets 12 dp vertical padding when only the name shows and 4 dp when the
            // contact line shows too.
            if (contactTv.getVisibility() == View.GONE) {
                View _view = ((View) contactTv.getParent());
                int dp12 = ScreenUtils.dip2px(context, 12);
                _view.setPadding(0, dp12, 0, dp12);
                
            } else {
                View _view = ((View) contactTv.getParent());
                int dp4 = ScreenUtils.dip2px(context, 4);
                _view.setPadding(0, dp4, 0, dp4);
            }
            
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageViewIcon.getLayoutParams();
            lp.gravity = (Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Row roles follow position as in onItemClick: first is start, last is end, and any
            // row in between is a waypoint with a right-aligned icon in a 48 dp column.
            if (position == 0) {
                imageViewIcon.setImageResource(R.drawable.ic_logistics_stratplace);
                nameTv.setHint("请选择起始位置");
                view.getLayoutParams().width = ScreenUtils.dip2px(this.context,
                        26);
            } else if (position == itemDatas.size() - 1) {
                imageViewIcon.setImageResource(R.drawable.ic_logistics_endplace);
                nameTv.setHint("请选择终点位置");
                view.getLayoutParams().width = ScreenUtils.dip2px(this.context,
                        26);
            } else {
                imageViewAngle.setVisibility(View.VISIBLE);
                imageViewIcon.setImageResource(R.drawable.ic_pass);
                lp.gravity = (Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                view.getLayoutParams().width = ScreenUtils.dip2px(this.context,
                        48);
                nameTv.setHint("请选择途径位置");
            }
            imageViewIcon.setLayoutParams(lp);
        }
    }
    
    /**
     * Optional; when null, changes are made silently.
     */
    private PathsChangeCallback pathsChangeCallback;
    
    public void setPathsChangeCallback(PathsChangeCallback pathsChangeCallback) {
        this.pathsChangeCallback = pathsChangeCallback;
    }
    
    public interface PathsChangeCallback {
        public void pathsChange(boolean isEmpty);
    }
}
