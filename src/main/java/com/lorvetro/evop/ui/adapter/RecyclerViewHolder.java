/*
 * Wraps one RecyclerView item view and caches its children by id. get inflates a fresh item view
 * for onCreateViewHolder-style use. getView searches the item view once per id and then answers
 * from a SparseArray. RecyclerView itself does the recycling, so a holder and its cache stay tied
 * to one item view.
 */
package com.lorvetro.evop.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView holder that caches the child views found by id.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder implements IViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    private RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflates layoutId into a new holder. The view type does not change the layout.
     */
    public static RecyclerViewHolder get(Context context, ViewGroup parent, int viewType, int layoutId) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            // itemView is the view passed to the RecyclerView.ViewHolder constructor. A missing id
            // caches null and is searched again next time.
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
