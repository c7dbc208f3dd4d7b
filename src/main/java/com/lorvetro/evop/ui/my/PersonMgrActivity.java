/*
 * Shows departments in an expandable list under a header view and toasts a child's text when it is
 * tapped. The header's button opens AddDepartDialog. The entered name is checked against the
 * adapter for duplicates and is inserted as a new group only if it is not already there.
 */
package com.lorvetro.evop.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.adapter.PersonMgrAdapter;
import com.lorvetro.evop.entity.Department;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

/**
 * Des ：组织架构
 */

public class PersonMgrActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    private ExpandableListView expandableListView;
    private TitleBarView titleBar;
    private PersonMgrAdapter personAdapter;
    private TextView companyNameTv;
    private View addDeptBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_mgr);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText("人员管理");
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        // The header is inflated with no parent and added to the list, so it scrolls with the
        // rows. Its own views are looked up from headerView, not from the activity.
        View headerView = getLayoutInflater().inflate(R.layout.view_person_mgr_header, null);
        // The header is added before setAdapter, which older ListView versions require.
        expandableListView.addHeaderView(headerView);

        personAdapter = new PersonMgrAdapter(this);
        expandableListView.setAdapter(personAdapter);

        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnChildClickListener(this);

        companyNameTv= (TextView) headerView.findViewById(R.id.companyNameTv);
        addDeptBtn = headerView.findViewById(R.id.addDeptBtn);

        addDeptBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (addDeptBtn == v) {
            new AddDepartDialog(this).showDialog("", new AddDepartDialog.OnSaveListener() {
                @Override
                public boolean onSave(String content) {
                    // The new department is built from an empty string and the entered text. The
                    // adapter's isGroupExists decides whether it counts as a duplicate.
                    Department department=new Department("", content);
                    if(personAdapter.isGroupExists(department)){
                        T.showLong(PersonMgrActivity.this,  "部门"+content+"已存在");
                        // Returning false reports that nothing was added; true is returned only
                        // after the group is inserted.
                        return false;
                    }else {
                        personAdapter.addGroup(department);
                        return true;
                    }
                }
            });
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        T.showShort(this, personAdapter.getChild(groupPosition, childPosition).toString());
        // Returning true marks the child click as handled.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves the list's default expand and collapse behaviour in place.
        return false;
    }
}
