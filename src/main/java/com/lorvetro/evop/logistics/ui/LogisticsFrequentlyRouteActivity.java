/*
 * Shows the saved common routes, with a title-bar toggle for delete mode and a button that opens
 * the new-route screen. The title bar's right-hand text flips the list's editable flag and
 * switches its own label between delete and cancel. The back key reuses that same click to leave
 * edit mode before it closes the screen.
 */
package com.lorvetro.evop.logistics.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;

public class LogisticsFrequentlyRouteActivity extends BaseActivity {
    private TitleBarView titleBar;
    private CommonPathsListView commonPathsListView;
    private Button addnewrouteBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_frequently_route);
        titleBar = (TitleBarView) findViewById(R.id.addroutetitleBar);
        titleBar.getTitleTv().setText("选择常用路线");
        titleBar.getRightTv().setVisibility(View.VISIBLE);
        titleBar.getRightTv().setText("删除");
        // The listener reads commonPathsListView when it is tapped, not when it is registered, so
        // assigning the field a few lines below works once onCreate has finished.
        titleBar.getRightTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonPathsListView.setEditable(!commonPathsListView.isEditable());
                if (commonPathsListView.isEditable()) {
                    titleBar.getRightTv().setText("取消");
                } else {
                    titleBar.getRightTv().setText("删除");
                }
            }
        });
        commonPathsListView = (CommonPathsListView) findViewById(R.id.pathsLv);
        addnewrouteBt = (Button) findViewById(R.id.addnewrouteBt);
        addnewrouteBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LogisticsFrequentlyRouteActivity.this, LogisticsPathChoiceAcitvity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (commonPathsListView.isEditable()) {
            // Simulating the title-bar tap flips the list out of edit mode and restores the delete
            // label through the same code, so back leaves edit mode instead of closing the screen.
            titleBar.getRightTv().performClick();
        } else {
            super.onBackPressed();
        }
    }

}
