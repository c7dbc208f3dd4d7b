/*
 * Declares the item list, selection, edit-mode and row-binding operations a list adapter offers,
 * so a screen can drive different list widgets through one type. Positions index the adapter's
 * current item list. binding is the hook through which the adapter fills one row from its item via
 * an IViewHolder. AbsBaseAdapter implements this with ArrayLists matched by equals and redraws
 * after most changes.
 */
package com.lorvetro.evop.ui.adapter;

import android.view.View;

import java.util.List;

/**
 * Item, selection and edit-mode API shared by the list adapters (AbsBaseAdapter and
 * AbsRecyclerAdapter).
 */
public interface IListAdapter<T> {

    void setItems(List<T> itemDatas);

    void setItem(T object, int position);

    void clear();

    boolean removeItems(List<T> items);

    List<T> getSelectedItems();

    void select(int position);

    void select(T object);

    T getItem(int position);

    void deselect(int position);

    void deselect(T object);

    boolean selectAll();

    boolean selectAll(List<T> items);

    boolean isSelectAll();

    void deselectAll();

    boolean removeSelectedItems();

    T remove(int position);

    boolean remove(T object);

    List<T> getItems();

    boolean reverseSelect();

    boolean isSelected(int position);

    boolean isSelected(T item);

    void setEditable(boolean editable);

    boolean isEditable();

    void setSingleSelect(boolean singleSelect);

    boolean isSingleSelect();

    void addItems(List<T> items);

    void addItems(List<T> items, int position);

    void addItem(T item);

    void addItem(T item, int position);

    /**
     * 绑定子项数据
     *
     * @param position    子项位置
     * @param convertView 子项View
     * @param holder      行持有者
     * @param data        子项数据
     */
    void binding(int position, View convertView, IViewHolder holder, T data);
}
