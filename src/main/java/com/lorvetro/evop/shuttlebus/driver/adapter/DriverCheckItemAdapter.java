/*
 * Binds driver inspection items to list rows. In editable mode a row shows a radio group, and in
 * read-only mode it shows the result as coloured text. setItems carries the driver's answers from
 * the current list over to equal items in an incoming list, so a refresh keeps results already
 * entered. Picking "abnormal" opens DriverCheckAbnormalDialogFragment with the item passed as a
 * serialized argument, and its confirm callback copies the description and image URLs back onto
 * the adapter's own item. Radio changes write the result onto the item and call
 * notifyDataSetChanged. State lives on the item objects, and fragmentManager must be the one used
 * to show that dialog.
 */
package com.lorvetro.evop.shuttlebus.driver.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvetro.evop.framework.shuttlebus.DriverCheckItemInfo;
import com.lorvetro.evop.shuttlebus.R;
import com.lorvetro.evop.shuttlebus.driver.ui.DriverCheckAbnormalDialogFragment;
import com.lorvetro.evop.ui.adapter.AbsBaseAdapter;
import com.lorvetro.evop.ui.adapter.IViewHolder;
import com.lorvetro.evop.utils.ScreenUtils;

import java.util.List;

/**
 * 检查项适配器
 * 检查项选择状态 UNCHECKED  NORMAL  ABNORMAL 三种
 * 可编辑时通过单选框选择检查状态，选择异常时在 DriverCheckAbnormalDialogFragment 中填写异常信息
 * 不可编辑时（详情查看）显示检查项的选择状态
 */

public class DriverCheckItemAdapter extends AbsBaseAdapter<DriverCheckItemInfo> {

    private FragmentManager fragmentManager;

    public DriverCheckItemAdapter(Context context, FragmentManager fragmentManager) {
        super(context, null, R.layout.item_driver_check_item);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void setItems(List<DriverCheckItemInfo> itemDatas) {
        // Matching uses indexOf, which relies on DriverCheckItemInfo's equals. Example: the old
        // list holds item A marked ABNORMAL with a description, and the new list holds an equal A
        // that is UNCHECKED; after the loop the new A carries ABNORMAL, the description and both
        // image URLs. New items with no match keep their own state.
        if (itemDatas != null) {
            for (int i = 0; i < this.itemDatas.size(); i++) {
                DriverCheckItemInfo info = this.itemDatas.get(i);
                int index = itemDatas.indexOf(info);
                if (index >= 0) {
                    itemDatas.get(index).setCheckResult(info.getCheckResult());
                    itemDatas.get(index).setAbnormalDesc(info.getAbnormalDesc());
                    itemDatas.get(index).setImageUrl(info.getImageUrl());
                    itemDatas.get(index).setThumbnailImageUrl(info.getThumbnailImageUrl());
                }
            }
        }
        // Clearing must come after the merge, because the loop above reads the old items; old
        // items missing from the new list are dropped here, and a null list leaves the adapter
        // empty.
        this.itemDatas.clear();
        if (itemDatas != null) {
            this.itemDatas.addAll(itemDatas);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void binding(int position, View convertView, IViewHolder hd, final DriverCheckItemInfo item) {

        final TextView nameTv = (TextView) hd.getView(R.id.nameTv);
        final TextView descTv = (TextView) hd.getView(R.id.descTv);

        TextView checkResultTv = (TextView) hd.getView(R.id.checkResultTv);

        final RadioGroup checkRg = (RadioGroup) hd.getView(R.id.checkRg);

        // Visibility is set on every bind because convertView may be a recycled row from the other
        // mode.
        checkRg.setVisibility(isEditable() ? View.VISIBLE : View.GONE);
        checkResultTv.setVisibility(isEditable() ? View.GONE : View.VISIBLE);

        if (isEditable()) {

            final RadioButton normalRb = (RadioButton) hd.getView(R.id.normalRb);
            final RadioButton abnormalRb = (RadioButton) hd.getView(R.id.abnormalRb);
            //异常项默认字体颜色
            abnormalRb.setTextColor(0xFF606060);
            //检查状态选择图片

            setRadioButton(normalRb);
            // Each bind builds a fresh drawable for both buttons.
            setRadioButton(abnormalRb);


            // A click listener is used here instead of relying on the checked-change listener, so
            // tapping "abnormal" opens the dialog even when it is already selected, which lets the
            // driver edit the details again.
            abnormalRb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DriverCheckAbnormalDialogFragment fragment = new
                            DriverCheckAbnormalDialogFragment();
                    fragment.setOnConfirmListener(new DriverCheckAbnormalDialogFragment
                            .OnConfirmListener() {
                        @Override
                        public void onConfirm(DriverCheckItemInfo driverCheckItemInfo) {

                            // A null result leaves the item as it was; the ABNORMAL result itself
                            // comes from the radio group listener, not from this callback.
                            if (driverCheckItemInfo != null) {
                                item.setAbnormalDesc(driverCheckItemInfo.getAbnormalDesc());
                                item.setImageUrl(driverCheckItemInfo.getImageUrl());
                                item.setThumbnailImageUrl(driverCheckItemInfo.getThumbnailImageUrl());
                                notifyDataSetChanged();
                            }
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("driverCheckItemInfo", item);
                    fragment.setArguments(bundle);
                    fragment.show(fragmentManager, "DriverCheckAbnormalDialogFragment");

                }
            });

            // Any id other than the two buttons, including -1 for a cleared group or the 0 used
            // below, maps to UNCHECKED.
            checkRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

                    if (checkedId == normalRb.getId()) {
                        item.setCheckResult(DriverCheckItemInfo.CheckResult.NORMAL);
                    } else if (checkedId == abnormalRb.getId()) {
                        item.setCheckResult(DriverCheckItemInfo.CheckResult.ABNORMAL);
                    } else {
                        item.setCheckResult(DriverCheckItemInfo.CheckResult.UNCHECKED);
                    }
                    notifyDataSetChanged();
                }
            });

            // The group is re-checked from the item's stored result because the row may have been
            // recycled from another item.
            switch (item.getCheckResult()) {
                case UNCHECKED:
                    checkRg.check(0);
                    break;
                case NORMAL:
                    checkRg.check(normalRb.getId());
                    break;
                case ABNORMAL:
                    checkRg.check(abnormalRb.getId());
                    // 未填写异常描述时以红色提示
                    abnormalRb.setTextColor(TextUtils.isEmpty(item.getAbnormalDesc()) ? 0xFFFF696A : 0xFF606060);
                    break;
            }

        } else {
            // Read-only rows use grey for unchecked, green for normal and red for abnormal, next
            // to the result's display name.
            convertView.setBackgroundResource(R.drawable.home_module_btn_bg_sltr);
            checkResultTv.setText(item.getCheckResult().getName());

            switch (item.getCheckResult()) {
                case UNCHECKED:
                    checkResultTv.setTextColor(0xFF606060);
                    break;
                case NORMAL:
                    checkResultTv.setTextColor(0xFF17C839);
                    break;
                case ABNORMAL:
                    checkResultTv.setTextColor(0xFFFF696A);
                    break;
            }
        }

        nameTv.setText(item.getName());
        descTv.setText(item.getDesc());
    }

    //检查状态选择图片
    private void setRadioButton(RadioButton rb) {
        // 18dp is converted to pixels and used for square bounds, and the drawable replaces the
        // button's left compound drawable.
        int size = ScreenUtils.dip2px(context, 18);
        Drawable drawable = context.getResources().getDrawable(R.drawable.radio_btn_sltr2);
        drawable.setBounds(0, 0, size, size);
        rb.setCompoundDrawables(drawable, null, null, null);
    }
}
