/*
 * Lets the user build a new common route from a tappable name field, edited through a text dialog,
 * and a list of pass-through locations. Each tap on the add row asks the list for one more
 * location. The activity is the single click listener for both views and tells them apart by
 * object identity.
 */
package com.lorvetro.evop.logistics.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvetro.evop.logistics.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.EditTextDialog;
import com.lorvetro.evop.ui.view.TitleBarView;

public class LogisticsPathChoiceAcitvity extends BaseActivity implements View.OnClickListener{
    private TextView pathNameTv;
    private View lineAddPassPath;
    private PathsListView listviewPassPath;
    private TitleBarView titleBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_addpath);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText("新增常用路线");
        pathNameTv = (TextView) findViewById(R.id.pathNameTv);
        pathNameTv.setOnClickListener(this);
        lineAddPassPath = findViewById(R.id.lineAddPassPath);
        lineAddPassPath.setOnClickListener(this);
        listviewPassPath = (PathsListView) findViewById(R.id.listviewPassPath);
        // Asks the list for one location entry right away, so the screen does not open on an empty
        // list.
        listviewPassPath.addLocation();
    }
    @Override
    public void onClick(View v) {
        if (v == lineAddPassPath) {
            listviewPassPath.addLocation();
        }
        if (v == pathNameTv) {
            // The callback gives the dialog the current name and the fixed title, and receives the
            // new text in setText, which replaces the field's text directly.
            new EditTextDialog(this, new EditTextDialog.Callback() {
                @Override
                public void setText(String text) {
                    pathNameTv.setText(text);
                }

                @Override
                public String getText() {
                    return pathNameTv.getText().toString();
                }

                @Override
                public String getTitle() {
                    return "路线名称";
                }
            }).showDialog();
        }
    }
}
