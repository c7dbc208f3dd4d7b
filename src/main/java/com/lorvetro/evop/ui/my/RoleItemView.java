/*
 * A collapsible card for one role: a tappable title row with icon, type text and arrow above a
 * RoleItemDetailsView list. The constructor inflates and wires the views, setItem fills them, and
 * onClick toggles the details.
 */
package com.lorvetro.evop.ui.my;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.user.RoleItemInfo;

public class RoleItemView extends FrameLayout implements View.OnClickListener {

    private TextView typeTv;
    private ImageView iconIv;
    private ImageView arrowIv;
    private View titleLayout;
    private RoleItemDetailsView roleItemDetailsView;

    public RoleItemView(@NonNull Context context) {
        this(context, null);
    }

    public RoleItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoleItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates view_role_item as a child of this FrameLayout. Every findViewById below depends
        // on that layout's ids, and a missing id leaves a null field.
        LayoutInflater.from(context).inflate(R.layout.view_role_item, this);

        titleLayout = findViewById(R.id.titleLayout);
        titleLayout.setOnClickListener(this);

        iconIv = (ImageView) findViewById(R.id.iconIv);
        arrowIv = (ImageView) findViewById(R.id.arrowIv);
        typeTv = (TextView) findViewById(R.id.roleTypeTv);

        roleItemDetailsView = (RoleItemDetailsView) findViewById(R.id.roleItemDetailsView);
    }

    @Override
    public void onClick(View v) {
        if (titleLayout == v) {
            // Hiding the details rotates the arrow to 180°; showing them returns it to 0°. Each
            // rotation animates over 200 ms, so the arrow angle follows the expanded state.
            if (roleItemDetailsView.getVisibility() == VISIBLE) {
                roleItemDetailsView.setVisibility(GONE);
                arrowIv.animate().rotation(180).setDuration(200).start();
            } else {
                roleItemDetailsView.setVisibility(VISIBLE);
                arrowIv.animate().rotation(0).setDuration(200).start();
            }
        }
    }

    public void setItem(RoleItemInfo item) {
        // A resource id of 0 means no icon, so the layout's default image is kept.
        if (item.getIconResId() != 0) {
            iconIv.setImageResource(item.getIconResId());
        }
        typeTv.setText(item.getType());

        // Gives the detail rows to the nested list, which then grows to show all of them.
        roleItemDetailsView.getAdapter().setItems(item.getRoleItemInfos());
    }
}
