/*
 * Extends ListAdapter so a grid can group items under headers, reporting header count, items per
 * header and each header's view.
 */
package com.lorvetro.evop.ui.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    int getNumHeaders();

    int getCountForHeader(final int header);

    View getHeaderView(int position, View convertView, ViewGroup parent);

}
