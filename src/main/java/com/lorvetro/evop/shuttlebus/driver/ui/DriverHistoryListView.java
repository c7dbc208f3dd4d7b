/*
 * A ListView of past vehicle checks that switches between browse and edit modes through its
 * adapter. In browse mode, tapping a row opens the check details screen for a result. In edit
 * mode, row taps do nothing, the row's arrow turns into a delete button, and confirming the prompt
 * passes the row's item and the adapter to OnDeleteListener. Removing the item is left to that
 * listener. Leaving edit mode clears any selection in the adapter.
 */
package com.lorvetro.evop.shuttlebus.driver.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.framework.shuttlebus.DriverCheckInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.utils.TimeUtils;

import java.util.List;

public class DriverHistoryListView extends ListView implements AdapterView.OnItemClickListener {
    private CheckHistoryAdapter adapter;
    private OnDeleteListener onDeleteListener;

    public DriverHistoryListView(Context context) {
        this(context, null);
    }

    public DriverHistoryListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DriverHistoryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        adapter = new CheckHistoryAdapter();
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /**
     * Replaces the adapter's items. addHistorys appends instead, for paging in more entries. The
     * null checks guard calls made before init has created the adapter.
     */
    public void setHistorys(List<DriverCheckInfo> messages) {
        if (adapter != null) {
            adapter.setItems(messages);
        }
    }

    public void addHistorys(List<DriverCheckInfo> messages) {
        if (adapter != null) {
            adapter.addItems(messages);
        }
    }

    /**
     * Returns the concrete adapter type, so callers can use the edit-mode and selection methods
     * without casting.
     */
    @Override
    public CheckHistoryAdapter getAdapter() {
        return adapter;
    }

    public boolean isEditable() {
        return adapter == null ? false : adapter.isEditable();
    }

    /**
     * Turning edit mode off also deselects all rows, so no selection carries over into browse
     * mode.
     */
    public void setEditable(boolean editable) {
        if (adapter != null) {
            adapter.setEditable(editable);
            if (!editable) {
                adapter.deselectAll();
            }
        }
    }

    /**
     * Taps open details only outside edit mode. The view's context must be an Activity for the
     * cast, and the result comes back to that Activity with request code 100.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null && !adapter.isEditable()) {
            DriverCheckInfo driverCheckInfo = adapter.getItem(position);
            if (driverCheckInfo != null) {
                Intent intent = new Intent(getContext(), ShuttleBusDriverCheckDetailsActivity.class);
                intent.putExtra("driverCheckInfo", driverCheckInfo);
                ((Activity) getContext()).startActivityForResult(intent, 100);
            }
        }
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    class CheckHistoryAdapter extends AbsBaseAdapter<DriverCheckInfo> {

        public CheckHistoryAdapter() {
            super(DriverHistoryListView.this.getContext(), null, R.layout.item_shuttlebus_driver_history);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder hd, final DriverCheckInfo item) {
            final ImageView arrowView = (ImageView) hd.getView(R.id.arrowIv);
            ImageView typeIv = (ImageView) hd.getView(R.id.typeIv);
            TextView typeTv = (TextView) hd.getView(R.id.typeTv);
            TextView contentTv = (TextView) hd.getView(R.id.contentTv);
            TextView timeTv = (TextView) hd.getView(R.id.timeTv);

            typeIv.setVisibility(View.GONE);
            // A check period of 1 selects the outbound-check icon, and any other value selects the
            // inbound one. The icon view itself is hidden, so only the bracketed period text
            // appears.
            typeIv.setImageResource(item.getCheckPeriod() == 1 ? R.mipmap.ic_bus_out_check : R.mipmap.ic_bus_in_check);
            typeTv.setText(String.format("[%s]", item.getCheckPeriodString()));
            contentTv.setText(String.format("%s", item.getBusPlate()));
            timeTv.setText(TimeUtils.getFriendlyDate(item.getCheckTime()));

            if (isEditable()) {
                arrowView.setImageResource(R.drawable.ic_common_delete);
                arrowView.setBackgroundResource(R.drawable.transparent_btn_bg_sltr);
            } else {
                arrowView.setImageResource(R.mipmap.ic_shuttlebus_arrow_right);
                arrowView.setBackgroundColor(Color.TRANSPARENT);
            }
            arrowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEditable()) {
                        final ConfirmDialog confirmDialog = new ConfirmDialog(context);
                        confirmDialog.showDialog("", "", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delete(item);
                            }
                        });
                    }
                }
            });

        }

        /**
         * Forwards the deletion to the listener, passing the shared adapter so it can update the
         * list. Nothing happens if no listener is set.
         */
        private void delete(DriverCheckInfo item) {
            if (onDeleteListener != null) {
                onDeleteListener.onDelete(adapter, item);
            }
        }
    }

    public interface OnDeleteListener {
        void onDelete(AbsBaseAdapter<DriverCheckInfo> adapter, DriverCheckInfo item);
    }
}
