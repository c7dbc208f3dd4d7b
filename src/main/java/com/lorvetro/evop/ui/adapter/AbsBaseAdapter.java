/*
 * Keeps the rows of an AdapterView in itemDatas and a separate selection in selectedItems, both
 * matched by equals(). getView fetches a ListViewHolder for the position and hands its view, the
 * holder and the item to the subclass's binding(...). Every mutator that changes the rows or the
 * selection calls notifyDataSetChanged() so the view redraws, except clear() and
 * setSingleSelect(). Single-select mode only changes how select, selectAll and reverseSelect
 * behave. The editable flag is only stored here and read back by subclasses through isEditable().
 */
package com.lorvetro.evop.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * AdapterView twin of AbsRecyclerAdapter: the same item, selection and edit-mode API. Each row is
 * inflated from one layout through a ListViewHolder and filled by binding(...). Items and the
 * selection are matched by equals().
 */
public abstract class AbsBaseAdapter<T> extends BaseAdapter implements IListAdapter<T> {
    /**
     * The adapter's own list: the constructor and setItems add the caller's elements into it
     * rather than keeping the caller's list.
     */
    protected List<T> itemDatas = new ArrayList<T>();
    /**
     * May hold items equal to ones in itemDatas; all lookups and removals use equals(), and
     * remove(Object) drops only the first match.
     */
    private List<T> selectedItems = new ArrayList<>();
    private boolean isEditable = false;
    private boolean isSingleSelect = false;
    protected Context context;
    private int layoutId;

    public AbsBaseAdapter(Context context, List<T> itemDatas, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        if (itemDatas != null)
            this.itemDatas.addAll(itemDatas);
    }

    @Override
    public int getCount() {
        return this.itemDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever rows are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is built from layoutId for this position; binding fills the holder's view,
        // which is also the view returned.
        ListViewHolder holder = ListViewHolder.get(context, convertView, parent, layoutId, position);
        this.binding(position, holder.getConvertView(), holder, getItem(position));
        return holder.getConvertView();
    }

    @Override
    public void setItems(List<T> itemDatas) {
        this.itemDatas.clear();
        if (itemDatas != null)
            this.itemDatas.addAll(itemDatas);
        notifyDataSetChanged();
    }

    @Override
    public void setItem(T object, int position) {
        // An out-of-range position is ignored. A selected item that is replaced stays in
        // selectedItems.
        if (position >= 0 && position < this.itemDatas.size()) {
            this.itemDatas.set(position, object);
            notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        this.itemDatas.clear();
        this.selectedItems.clear();
    }

    @Override
    public boolean removeItems(List<T> items) {

        boolean result = false;
        if (items != null && !items.isEmpty()) {
            // The selection is pruned first so it does not keep items that are no longer shown.
            // The result says whether the row list changed; null or empty input returns false
            // without a redraw.
            this.selectedItems.removeAll(items);
            result = this.itemDatas.removeAll(items);
            this.notifyDataSetChanged();
        }
        return result;
    }

    @Override
    public List<T> getSelectedItems() {
        // Returns the live list, so changes made through it bypass notifyDataSetChanged().
        return this.selectedItems;
    }

    @Override
    public void select(int position) {
        if (position >= 0 && position < this.itemDatas.size()) {
            T obj = getItem(position);
            // In single-select mode the old choice is cleared before adding. If the item is
            // already selected, nothing changes: with [A] selected, select(B) leaves [B], and
            // select(A) leaves [A].
            if (this.selectedItems.contains(obj) == false) {
                if (this.isSingleSelect)
                    this.selectedItems.clear();
                this.selectedItems.add(obj);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public T getItem(int position) {
        return this.itemDatas.get(position);
    }

    @Override
    public void deselect(int position) {
        if (position >= 0 && position < this.itemDatas.size()) {
            T obj = getItem(position);
            if (this.selectedItems.contains(obj)) {
                this.selectedItems.remove(obj);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean selectAll() {

        boolean result = false;
        // Returns false in single-select mode. With no rows, isSelectAll() is true because
        // containsAll of an empty list is true, so nothing is added.
        if (!isSingleSelect) {
            if (!isSelectAll()) {
                this.selectedItems.clear();
                this.selectedItems.addAll(this.itemDatas);
            }
            notifyDataSetChanged();
            result = true;
        }
        return result;
    }

    @Override
    public boolean isSelectAll() {
        return selectedItems.containsAll(this.itemDatas);
    }

    @Override
    public void deselectAll() {
        this.selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public boolean removeSelectedItems() {
        // removeAll drops every row equal to any selected item, including duplicates. The
        // selection is cleared only if some row went.
        boolean result = this.itemDatas.removeAll(this.selectedItems);
        if (result)
            this.selectedItems.clear();
        notifyDataSetChanged();
        return result;
    }

    @Override
    public T remove(int position) {
        // Returns null for an out-of-range position.
        T obj = null;
        if (position >= 0 && position < this.itemDatas.size()) {
            obj = this.itemDatas.remove(position);
            if (this.selectedItems.contains(obj))
                this.selectedItems.remove(obj);
            notifyDataSetChanged();
        }
        return obj;
    }

    @Override
    public List<T> getItems() {
        return this.itemDatas;
    }

    @Override
    public boolean remove(T object) {
        boolean result = false;
        // Returns false for null or an item not in the list.
        if (object != null && this.itemDatas.contains(object)) {
            if (this.isSelected(object))
                this.selectedItems.remove(object);
            result = this.itemDatas.remove(object);
            notifyDataSetChanged();
        }
        return result;
    }

    @Override
    public boolean reverseSelect() {

        boolean result = false;
        if (this.isSingleSelect == false) {
            // The selection becomes the items that were not selected.
            ArrayList<T> list = new ArrayList<T>(this.itemDatas);
            list.removeAll(this.selectedItems);
            this.selectedItems.clear();
            this.selectedItems.addAll(list);
            result = true;
            notifyDataSetChanged();
        }
        return result;
    }

    @Override
    public void select(T object) {

        // An object not among the rows is ignored, but the view is still redrawn.
        if (object != null && itemDatas.contains(object)) {
            if (this.selectedItems.contains(object) == false) {
                if (this.isSingleSelect) {
                    this.selectedItems.clear();
                }
                this.selectedItems.add(object);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean selectAll(List<T> items) {

        boolean result = false;
        if (this.isSingleSelect == false) {
            // Appends the given items as they are, without checking them against the rows or the
            // current selection. Returns false in single-select mode.
            this.selectedItems.addAll(items);
            result = true;
            notifyDataSetChanged();
        }
        return result;
    }

    @Override
    public void deselect(T object) {
        if (object != null && this.itemDatas.contains(object)) {
            if (this.selectedItems.contains(object)) {
                this.selectedItems.remove(object);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelected(int position) {
        boolean result = false;
        if (position >= 0 && position < this.itemDatas.size()) {
            T obj = getItem(position);
            result = selectedItems.contains(obj);
        }
        return result;
    }

    @Override
    public boolean isSelected(T item) {

        boolean result = false;
        // A selected item that is no longer among the rows reports false.
        if (item != null && itemDatas.contains(item))
            result = selectedItems.contains(item);
        return result;
    }

    @Override
    public void setEditable(boolean editable) {

        isEditable = editable;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEditable() {
        return isEditable;
    }

    @Override
    public void setSingleSelect(boolean singleSelect) {
        // The current selection is kept as it is until the next select, so switching on
        // single-select can leave several items selected.
        this.isSingleSelect = singleSelect;
    }

    @Override
    public boolean isSingleSelect() {
        return isSingleSelect;
    }

    @Override
    public void addItems(List<T> items) {
        if (items != null) {
            this.itemDatas.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addItems(List<T> items, int position) {
        if (items != null) {
            // ArrayList.addAll(int, ...) throws IndexOutOfBoundsException unless position is
            // between 0 and size.
            this.itemDatas.addAll(position, items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addItem(T item) {
        // A null item is skipped, but the view is still redrawn.
        if (item != null) {
            this.itemDatas.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addItem(T item, int position) {
        if (item != null) {
            this.itemDatas.add(position, item);
        }
        notifyDataSetChanged();
    }

    /**
     * 绑定子项数据
     *
     * @param position 子项位置
     * @param convertView   子项View
     * @param holder        行持有者
     * @param data          子项数据
     */
    @Override
    public abstract void binding(int position, View convertView, IViewHolder holder, T data);
}
