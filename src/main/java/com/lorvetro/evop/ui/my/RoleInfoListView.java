/*
 * Vertical container that builds one expandable RoleItemView for each RoleItemInfo. It rebuilds
 * its children on every setItems call and hides itself when there is nothing to show.
 */
package com.lorvetro.evop.ui.my;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lorvetro.evop.framework.user.RoleItemInfo;
import com.lorvetro.evop.utils.ScreenUtils;

import java.util.Arrays;
import java.util.List;

public class RoleInfoListView extends LinearLayout {

    public RoleInfoListView(Context context) {
        this(context, null);
    }

    public RoleInfoListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoleInfoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Removes old children first, so repeated calls replace the list rather than grow it. A null
     * or empty list leaves the view GONE.
     */
    public void setItems(List<RoleItemInfo> items) {
        removeAllViews();
        if (items == null) {
            setVisibility(GONE);
        } else {
            setVisibility(items.isEmpty() ? GONE : VISIBLE);

            int length = items.size();
            for (int i = 0; i < length; i++) {
                RoleItemInfo id = items.get(i);
                RoleItemView v = new RoleItemView(getContext());
                v.setItem(id);
                // Every row except the last gets 6dp of bottom padding as a gap. With 3 items,
                // rows 0 and 1 are padded and row 2 is not.
                if (i < length-1) {
                    v.setPadding(0, 0, 0, ScreenUtils.dip2px(getContext(), 6));
                }
                addView(v);
            }
        }
    }

    public void setItems(RoleItemInfo... items) {
        // Varargs form. A null array maps to null, which hides the view; the list form handles the
        // rest.
        setItems(items == null ? null : Arrays.asList(items));
    }
}
