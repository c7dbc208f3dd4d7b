/*
 * Sets up the add-person screen with name and phone fields, a RolesListView and a submit button.
 * Clicking submit builds a text from the role list, in the form "size:" plus the role count, a
 * colon and the list's string form, and passes it to T.showLong.
 */
package com.lorvetro.evop.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorvetro.evop.R;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

public class MyAddPersonActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBar;
    private Button saveBtn;
    private EditText ETname;
    private EditText EDphone;
    private RolesListView rolesListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_addperson);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText("添加人员");

        ETname = (EditText) findViewById(R.id.ETname);
        EDphone = (EditText) findViewById(R.id.EDphone);
        rolesListView = (RolesListView) findViewById(R.id.rolesListView);
        saveBtn = (Button) findViewById(R.id.button_submit);
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == saveBtn) {
            // getRoles is called twice, once for the count and once for the text, e.g. two roles
            // give "size:2:" followed by the list's string form.
            T.showLong(this, "size:" + rolesListView.getRoles().size() + ":" + rolesListView.getRoles().toString());
        }
    }
}
