package com.lorvetro.evop.ui.adapter;

import android.view.View;

/**
 * ViewHolder定义接口
 */
public interface  IViewHolder {
    /**
     * 根据子View的唯一id获取该子View对象
     *
     * @param id 子view的唯一id
     * @return 泛型参数为该子view的类型
     */
     <T extends View> T getView(int id);
}
