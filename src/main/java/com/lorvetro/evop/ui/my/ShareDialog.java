/*
 * A ViewDialog that shows a ShareView for the given title, content, url and icon, anchored at the
 * bottom of the screen.
 */
package com.lorvetro.evop.ui.my;

import android.content.Context;
import android.view.Gravity;

import com.lorvetro.evop.ui.view.ViewDialog;

public class ShareDialog extends ViewDialog {

    public ShareDialog(Context context, String title, String content, String url, int iconResId) {
        super(context, new ShareView(context, title, content, url, iconResId));
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }
}
