/*
 * Shows the driver's extra services in a grid that grows to full height and records the amount or
 * quantity the user gives for each selected service. A tap either deselects the service and zeroes
 * its amount, selects it at once, or opens an ExtraServiceDialog whose save handler stores the
 * parsed value and then selects it. The last list passed to setItems is kept in a static field
 * shared by every instance, so a newly built grid starts with it. setItems also copies amounts and
 * quantities from the current selection into the new list, and binding shows each service's fee
 * label or, once selected, its quantity or amount.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvetro.evop.framework.logistics.AdditionServiceInfo;
import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.utils.T;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ExtraServiceGridView extends GridView implements AdapterView.OnItemClickListener {
    public ExtraServiceGridView(Context context) {
        super(context);
        init();
    }

    public ExtraServiceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExtraServiceGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private ExtraServiceAdapter adapter;
    /**
     * Static, so it outlives any single grid and seeds each new one in init.
     */
    private static List<AdditionServiceInfo> additionServiceInfosCache;
    /**
     * External listener, called after this grid's own click handling.
     */
    private OnItemClickListener onItemClickListener;

    private void init() {
        // Registers through super because setOnItemClickListener is overridden below to store the
        // external listener instead.
        super.setOnItemClickListener(this);
        adapter = new ExtraServiceAdapter(getContext());
        adapter.setItems(additionServiceInfosCache);
        setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec are the mode, so MAX_VALUE >> 2 is the largest size;
        // AT_MOST with it makes the grid measure all its rows, so it can sit inside a scrolling
        // parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final AdditionServiceInfo asi = adapter.getItem(position);
        if (adapter.isSelected(position)) { // 取消收费类型处理
            asi.setServiceAmount(0);
            adapter.deselect(position);
        } else {
            // Fee types 2, 3 and 5 select at once; type 1 asks for a quantity when the service
            // needs one; type 4 always asks for an amount; any other type does nothing.
            switch (asi.getFeeType()) {
                case 1: // 固定费用
                    if (asi.isNeedServiceQty()) {
                        // In the dialog cases the cell is selected only later, in the save
                        // handler, so the row is still unselected when the external listener below
                        // runs.
                        showDialog("", "份数", "", "请输入服务份数", asi, InputType
                                .TYPE_CLASS_NUMBER);
                    } else {
                        // 直接选择
                        adapter.select(position);
                    }
                    break;
                case 2:
                    adapter.select(position);
                    break;
                case 3:
                    adapter.select(position);
                    break;
                case 4: // 议价
                    showDialog("", "金额", "", "请输入服务金额", asi, InputType
                            .TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
                case 5:
                    adapter.select(position);
                    break;
            }
        }
        if (null != onItemClickListener) {
            onItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void showDialog(String title, String field, String value, String hint, final
    AdditionServiceInfo asi, int inputType) {

        // An empty title falls back to the default dialog title; both call sites pass an empty
        // title.
        String s = TextUtils.isEmpty(title) ? "司机额外服务费" : title;

        new ExtraServiceDialog(getContext()).showDialog(s, field, value, hint, inputType, new
                ExtraServiceDialog.OnSaveListener() {
                    @Override
                    public boolean onSave(String value) {
                        // Only the fee type 4 path can set this to false and keep the dialog open.
                        boolean b = true;
                        switch (asi.getFeeType()) {
                            case 1:
                                handleFixedCharges(value, asi);
                                break;
                            case 4:
                                b = handlePrice(value, asi);
                                break;
                        }
                        return b;
                    }

                    private boolean handlePrice(String value, AdditionServiceInfo asi) {
                        double serviceAmount;
                        try {
                            // Unparseable input shows a toast and returns false, keeping the
                            // dialog open.
                            serviceAmount = Double.parseDouble(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                            T.showShort(getContext(), "请输入正确的金额");
                            return false;
                        }
                        // 保留两位小数
                        BigDecimal result = new BigDecimal(serviceAmount).setScale(2,
                                RoundingMode.HALF_UP);
                        // Rounded half up to two decimals, so an input of 3.456 is stored as 3.46.
                        serviceAmount = result.doubleValue();
                        asi.setServiceAmount(serviceAmount);
                        // Selects by item rather than by position because the handler only holds
                        // the service object.
                        adapter.select(asi);
                        return true;
                    }

                    private boolean handleFixedCharges(String value, AdditionServiceInfo asi) {
                        double inputQty;
                        try {
                            inputQty = Double.parseDouble(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                            T.showShort(getContext(), "请输入整数");
                            return false;
                        }
                        // The parsed quantity is stored as a double, so fractional input is
                        // accepted here.
                        asi.setServiceQty(inputQty);
                        adapter.select(asi);
                        return true;
                    }
                });
    }

    class ExtraServiceAdapter extends AbsBaseAdapter<AdditionServiceInfo> {

        public ExtraServiceAdapter(Context context) {
            super(context, null, R.layout.item_extra_service);
        }

        @Override
        public void binding(int position, View convertView, IViewHolder hd,
                            AdditionServiceInfo item) {
            TextView nameTv = (TextView) hd.getView(R.id.serviceNameTv);
            nameTv.setText(item.getAdditionServiceName());
            TextView descTv = (TextView) hd.getView(R.id.serviceDescTv);
            String desc;
            switch (item.getFeeType()) {
                case 1:
                    desc = "(固定费用)";
                    // A selected fixed-fee service shows either its entered quantity or its price,
                    // and the price is also copied into the service amount, so that amount is set
                    // without any dialog.
                    if (isSelected(position)) {
                        descTv.setTextColor(0xFFF57069);
                        if (item.isNeedServiceQty()) {
                            descTv.setText(String.format("%s份", item.getServiceQty()));
                        } else {
                            item.setServiceAmount(item.getPrice());
                            descTv.setText(String.format("%s元", item.getServiceAmount()));
                        }
                    } else {
                        descTv.setText(desc);
                        descTv.setTextColor(0xFFC1C1C1);
                    }
                    break;
                case 4:
                    desc = "(议价)";
                    if (isSelected(position)) {
                        descTv.setTextColor(0xFFF57069);
                        // A negotiated service shows the amount saved through the dialog.
                        descTv.setText(String.format("%s元", item.getServiceAmount()));
                    } else {
                        descTv.setText(desc);
                        descTv.setTextColor(0xFFC1C1C1);
                    }
                    break;
            }
            View rootLayout = hd.getView(R.id.rootLayout);
            // Marks the whole cell selected so its layout can style it.
            rootLayout.setSelected(isSelected(position));
        }
    }

    public void setItems(List<AdditionServiceInfo> list) {
        // The list is cached before the sync loop, so the static cache and the adapter share this
        // same list object.
        additionServiceInfosCache = list;
        // sync
        for (AdditionServiceInfo asi : adapter.getSelectedItems()) {
            // indexOf matches by the service's equals, so values carry over only for selected
            // services that the new list also contains.
            int index = list.indexOf(asi);
            if (index >= 0) {
                list.get(index).setServiceAmount(asi.getServiceAmount());
                list.get(index).setServiceQty(asi.getServiceQty());
            }
        }
        adapter.setItems(list);
    }

    public ArrayList<AdditionServiceInfo> getSelectedItems() {
        // The cast requires the adapter to keep its selection in an ArrayList.
        return (ArrayList<AdditionServiceInfo>) adapter.getSelectedItems();
    }

    public void setSelectedItems(List<AdditionServiceInfo> additionServiceInfos) {
        adapter.selectAll(additionServiceInfos);
    }
}
