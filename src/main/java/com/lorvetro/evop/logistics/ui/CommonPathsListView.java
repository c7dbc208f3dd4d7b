/*
 * Lists the user's saved routes and either returns the tapped route to the calling activity or, in
 * edit mode, opens it for editing or deletes it. The hosting context must be an Activity, because
 * clicks cast it to start the editor for request code 100 or to set a result and finish. Edit mode
 * lives in the adapter, and an anonymous adapter subclass reports the item list and edit flag to
 * the DataChangeCallback each time it notifies a data change. Deletion sends a request through the
 * logistics manager and shows a loading dialog whose dismissal cancels that request. On success it
 * removes the row and saves the remaining list through the data manager.
 */
package com.lorvetro.evop.logistics.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.amap.LocationInfo;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.data.IDataManager;
import com.lorvetro.evop.framework.logistics.CommonPathInfo;
import com.lorvetro.evop.framework.logistics.ICommonRouteModifyResponse;
import com.lorvetro.evop.framework.logistics.ILogisticsManager;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;

import java.io.Serializable;
import java.util.List;

public class CommonPathsListView extends ListView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    public CommonPathsListView(Context context) {
        super(context);
        init();
    }

    public CommonPathsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonPathsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shown while a delete request runs; dismissing it, by the user or by the callbacks, cancels
     * whatever request is still held in cancelable.
     */
    private LoadingDialog loadingDialog;
    /**
     * Handle of the delete request in flight, or null when none is pending.
     */
    private ICancelable cancelable;
    private ILogisticsManager manager = BisManagerHandle.getInstance().getLogisticsManager();
    private PathsAdapter adapter;
    private DataChangeCallback dataChangeCallback;
    private IDataManager dataManager = BisManagerHandle.getInstance().getDataManager();

    private void init() {
        loadingDialog = new LoadingDialog(getContext(), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        // Because notifyDataSetChanged is overridden, each notification the adapter raises also
        // passes the current list and edit flag to the callback, if one is set.
        adapter = new PathsAdapter(getContext()) {
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                if (dataChangeCallback != null) {
                    dataChangeCallback.onDataChange(getItems(), isEditable());
                }
            }
        };
        setAdapter(adapter);
        setOnItemClickListener(this);
        setDivider(getResources().getDrawable(R.color.activity_bg_color));
        setDividerHeight(ScreenUtils.dip2px(getContext(), 8));
        setSelector(R.drawable.null_seletor);
    }

    public void setDataChangeCallback(DataChangeCallback dataChangeCallback) {
        this.dataChangeCallback = dataChangeCallback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommonPathInfo commonPathInfo = adapter.getItem(position);
        // In edit mode a tap opens the route in the editor; otherwise the tap picks the route,
        // returns it under the key commonPathInfo and closes the activity.
        if (adapter.isEditable()) {
            Intent intent = new Intent(getContext(), LogisticsCommonPathAddAcitvity.class);
            intent.putExtra("commonPathInfo", adapter.getItem(position));
            ((Activity) getContext()).startActivityForResult(intent, 100);
        } else {
            Activity activity = (Activity) getContext();
            Intent intent = new Intent();
            intent.putExtra("commonPathInfo", commonPathInfo);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getContext(), LogisticsCommonPathAddAcitvity.class);
        intent.putExtra("commonPathInfo", adapter.getItem(position));
        ((Activity) getContext()).startActivityForResult(intent, 100);
        return true;
    }

    public void setEditable(boolean editable) {
        adapter.setEditable(editable);
    }

    public boolean isEditable() {
        return adapter.isEditable();
    }

    public void setPathInfos(List<CommonPathInfo> pathInfos) {
        adapter.setItems(pathInfos);
    }


    class PathsAdapter extends AbsBaseAdapter<CommonPathInfo> {

        public PathsAdapter(Context context) {
            super(context, null, R.layout.item_common_paths);
        }

        @Override
        public void binding(final int position, final View convertView, IViewHolder hd,
                            final CommonPathInfo
                item) {
            TextView nameTv = (TextView) hd.getView(R.id.pathNameEt);
            TextView targetCountTv = (TextView) hd.getView(R.id.targetCountTv);
            TextView startPlaceTv = (TextView) hd.getView(R.id.startPlaceTv);
            View detailsView = hd.getView(R.id.detailsLayout);
            // The stop list under a route is shown only when the row is selected and the list is
            // not in edit mode, so in edit mode every bound row has its details hidden.
            detailsView.setVisibility(isSelected(position) && !isEditable() ? View.VISIBLE :
                    View
                    .GONE);

            final View detailsIv = hd.getView(R.id.detailsIv);
            // The expand icon and the delete button swap places: the icon shows outside edit mode,
            // the button only in it.
            detailsIv.setVisibility(isEditable() ? View.GONE : View.VISIBLE);

            final View delBtn = hd.getView(R.id.delBtn);
            delBtn.setVisibility(isEditable() ? View.VISIBLE : View.GONE);

            final PathsItemListView pathsItemListView = (PathsItemListView) hd.getView(R.id
                    .pathsItemLv);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The expand icon toggles this row's selection, and that selection drives the
                    // details visibility above.
                    if (v == detailsIv) {
                        if (isSelected(position)) deselect(position);
                        else select(position);
                    }
                    if (v == convertView || v == pathsItemListView) {
                        T.showLong(CommonPathsListView.this.getContext(), "选中" + item.getName());
                    }
                    if (v == delBtn) {
                        // Deletion runs only after the user confirms in the dialog.
                        new ConfirmDialog(CommonPathsListView.this.getContext()).showDialog("删除", "确定要删除此路线吗？",
                                new
                                View
                                .OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        removePath(position);
                                    }
                                });
                    }
                }
            };

            detailsIv.setOnClickListener(onClickListener);
            delBtn.setOnClickListener(onClickListener);

            nameTv.setText(item.getName());
            if (item.getLocationInfos().size() > 0) {
                // For example, a route with three locations shows 2 destinations and the first
                // location's POI name as the start.
                targetCountTv.setText(String.format("%s个目的地", item.getLocationInfos().size() -
                        1)); // 第一个是发货地
                startPlaceTv.setText(((LocationInfo) item.getLocationInfos().get(0)).getPoiName());
            } else {
                // A route with no locations shows zero destinations and a placeholder start.
                targetCountTv.setText(String.format("%s个目的地", 0));
                startPlaceTv.setText("暂无");
            }
            pathsItemListView.setLocations(item.getLocationInfos());
        }
    }


    public interface DataChangeCallback {
        void onDataChange(List<CommonPathInfo> pathInfos, boolean editable);
    }

    private void removePath(final int position) {
        // The returned handle is kept so that dismissing the loading dialog can cancel this
        // request.
        cancelable = manager.commonRouteDelete(adapter.getItem(position).getId(),
                new ICallback<ICommonRouteModifyResponse>() {
                    @Override
                    public void onStart() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        // Clearing the handle before dismissing keeps the dismiss listener from
                        // cancelling a request that has already finished.
                        cancelable = null;
                        loadingDialog.dismiss();
                        T.showShort(getContext(), R.string.net_error);
                    }

                    @Override
                    public void onSuccess(ICommonRouteModifyResponse httpResponse) {
                        cancelable = null;
                        loadingDialog.dismiss();
                        // State 1 marks success; any other state shows the server's message and
                        // leaves the list as it is.
                        if (httpResponse.getState() == 1) {
                            T.showShort(getContext(), "删除成功");
                            adapter.remove(position);
                            adapter.setEditable(adapter.isEmpty() ? false : true); // 如果删除后list为空，取消编辑的状态

                            // The remaining routes are stored under the key commonPathInfos; the
                            // cast requires the adapter's item list to be Serializable.
                            dataManager.save("commonPathInfos", (Serializable) adapter.getItems());
                        } else T.showShort(getContext(), httpResponse.getMsg());
                    }
                });
    }
}
