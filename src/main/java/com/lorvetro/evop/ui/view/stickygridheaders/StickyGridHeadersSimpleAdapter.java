/*
 * Extends ListAdapter so each item position can report a header id and build the header view that
 * goes with it.
 */
package com.lorvetro.evop.ui.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    /**
     * 返回item对应的header的id
     */
    long getHeaderId(int position);

    /**
     * 返回item对应的headerview
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

}
