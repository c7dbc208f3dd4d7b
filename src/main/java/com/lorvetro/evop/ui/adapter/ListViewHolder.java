/*
 * Holds one AdapterView row and caches its child views. get either reuses the holder stored in a
 * recycled row's tag or inflates a new row. Child lookups through getView are cached by id, so
 * binding code can look up the same view for every row without repeated tree searches.
 */
package com.lorvetro.evop.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder for AdapterView adapters. It is kept in the row view's tag and caches the child views
 * found by id.
 */
public class ListViewHolder implements IViewHolder {

    /**
     * Maps a view id to the child found for it. It is per row, so cached views always belong to
     * this row.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private final int layoutId;

    private ListViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.layoutId = layoutId;
        // attachToRoot is false, so the parent only supplies layout params and the AdapterView
        // adds the row itself.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get() recognise this row when it comes back as a convertView.
        this.convertView.setTag(this);
    }

    /**
     * Reuses the holder of convertView when it was inflated from the same layout, otherwise
     * inflates layoutId into a new row. The position is not kept.
     */
    public static ListViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView != null && convertView.getTag() instanceof ListViewHolder) {
            ListViewHolder holder = (ListViewHolder) convertView.getTag();
            // A recycled row from another layout would lack the expected children, so it is not
            // reused.
            if (holder.layoutId == layoutId) {
                return holder;
            }
        }
        return new ListViewHolder(context, parent, layoutId);
    }

    public View getConvertView() {
        return convertView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // A missing id caches null, so it is searched again on every call and keeps returning
            // null.
            views.put(id, view);
        }
        // The cast is unchecked; a wrong target type fails with ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }
}
