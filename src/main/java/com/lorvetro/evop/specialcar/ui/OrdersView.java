/*
 * Defines the order-taking app entry: a view built from view_orders that supplies fixed identity
 * data (UUID, name, description, icon and no role list) and opens DriverOrderActivity when
 * ordersLayout is tapped.
 */
package com.lorvetro.evop.specialcar.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.lorvetro.evop.framework.ui.AppBaseView;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.specialcar.R;

import java.util.List;
import java.util.UUID;

public class OrdersView extends AppBaseView implements View.OnClickListener {
    private View ordersLayout;


    public OrdersView(@NonNull Context context) {
        super(context);
        // Looks up ordersLayout right after super(), so the layout named by getLayoutId must
        // already be inflated by then.
        ordersLayout = findViewById(R.id.ordersLayout);
        ordersLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_orders;
    }

    @Override
    public UUID getUUID() {
        // Parses the same fixed string on each call, so every call returns an equal UUID.
        String uuidStr = "dbdc6e48-d0b1-4ccd-950a-24d379dc9cbf";
        return UUID.fromString(uuidStr);
    }

    @Override
    public String getName() {
        return "接单";
    }

    @Override
    public String getDescribe() {
        return "接单";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_app_specialcar_orders;
    }

    @Override
    public List<RoleInfo> getRoleInfos() {
        // Returns null, not a list.
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == ordersLayout) {
            Intent intent = new Intent(getContext(), DriverOrderActivity.class);
            getContext().startActivity(intent);
        }
    }
}
