/*
 * Chooser screen that pairs a role with an organisation and collects the pairs in a list. It
 * receives the org list, the assignable roles and the roles already chosen as intent extras; two
 * pull-down popups pick one role and one org, refresh copies each pick onto its text view's tag,
 * and the add button builds a new RoleInfo from the two tags. Saving returns the whole list under
 * roleInfos with RESULT_OK.
 */
package com.lorvetro.evop.ui.personmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.user.OrgInfo;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.PullDownListView;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyAddPersonRolesActivity extends BaseActivity implements View.OnClickListener {
    
    private List<OrgInfo> orgInfos;
    private List<RoleInfo> roleInfos;
    private List<RoleInfo> selectedRoleInfos;
    
    private PullDownListView<OrgInfo> orgInfoPullDownListView;
    private PullDownListView<RoleInfo> roleInfoPullDownListView;
    
    private Button addRoleBtn;
    private TextView orgTv;
    private TextView rolesTv;
    private TitleBarView titleBar;
    private RolesListView rolesListView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_addperson_roles);
        
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText("添加角色");
        titleBar.getRightTv().setVisibility(View.VISIBLE);
        titleBar.getRightTv().setText("保存");
        titleBar.getRightTv().setOnClickListener(this);
        
        orgInfos = (List<OrgInfo>) getIntent().getSerializableExtra("orgInfos");
        roleInfos = (List<RoleInfo>) getIntent().getSerializableExtra("roleInfos");
        selectedRoleInfos = (List<RoleInfo>) getIntent().getSerializableExtra("selectedRoleInfos");
        // A missing role list becomes empty so the role pull-down always gets a list; the org list
        // gets no such default.
        if (roleInfos == null) {
            roleInfos = new ArrayList<>();
        }
        
        rolesTv = (TextView) findViewById(R.id.rolesTv);
        rolesTv.setOnClickListener(this);
        orgTv = (TextView) findViewById(R.id.orgTv);
        orgTv.setOnClickListener(this);
        
        orgInfoPullDownListView = new PullDownListView<OrgInfo>(this);
        orgInfoPullDownListView.setItems(orgInfos);
        
        roleInfoPullDownListView = new PullDownListView<RoleInfo>(this);
        roleInfoPullDownListView.setItems(roleInfos);
        
        // A pick in either list is shown by refresh(), which hands it on to addRoleBtn.
        PullDownListView.OnItemClickListener onPick = new PullDownListView.OnItemClickListener() {
            @Override
            public void onItemClick(PullDownListView parent, View view, int position, boolean isSelected) {
                refresh();
            }
        };
        orgInfoPullDownListView.setOnItemClickListener(onPick);
        roleInfoPullDownListView.setOnItemClickListener(onPick);
        
        rolesListView = (RolesListView) findViewById(R.id.rolesListView);
        rolesListView.setEmptyView(findViewById(R.id.emptyTv));
        // The list starts from the roles the caller already holds, so the saved result begins with
        // them.
        rolesListView.setRoles(selectedRoleInfos);
        addRoleBtn = (Button) findViewById(R.id.addRoleBtn);
        addRoleBtn.setOnClickListener(this);
        
        refresh();
    }
    
    private void refresh() {
        // The picked role and org ride on the tags of their text views, where addRoleBtn reads
        // them; a pick taken back clears the tag.
        RoleInfo role = roleInfoPullDownListView.getSelectedItem();
        rolesTv.setTag(role);
        rolesTv.setText(role == null ? "" : role.getRoleName());
        OrgInfo org = orgInfoPullDownListView.getSelectedItem();
        orgTv.setTag(org);
        orgTv.setText(org == null ? "" : org.getName());
    }
    
    @Override
    public void onClick(View v) {
        // Saving returns the current list whether or not anything was added here.
        if (v == titleBar.getRightTv()) {
            rolesListView.getRoles();
            
            Intent intent = new Intent();
            intent.putExtra("roleInfos", (Serializable) rolesListView.getRoles());
            setResult(RESULT_OK, intent);
            finish();
        }
        
        if (v == addRoleBtn) {
            RoleInfo selectedRole = (RoleInfo) rolesTv.getTag();
            // Both a role and an org must be picked; each missing one stops with its own prompt,
            // the role being checked first.
            if (selectedRole == null) {
                T.showShort(this, "请选择角色");
                return;
            }
            
            OrgInfo selectedOrg = (OrgInfo) orgTv.getTag();
            if (selectedOrg == null) {
                T.showShort(this, "请选择组织");
                return;
            }
            
            // A new RoleInfo is built instead of writing the org onto the picked role, so the same
            // role can be paired with several orgs without the entries sharing one object.
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setId(selectedRole.getId());
            roleInfo.setRoleType(selectedRole.getRoleType());
            roleInfo.setRoleName(selectedRole.getRoleName());
            roleInfo.setApplicationId(selectedRole.getApplicationId());
            roleInfo.setApplicationName(selectedRole.getApplicationName());
            
            // The org id is stored as a string, so id 12 becomes "12".
            roleInfo.setOrgId("" + selectedOrg.getId());
            roleInfo.setOrgName(selectedOrg.getName());
            
            // A true return from addRole is reported as an already added role, and nothing more is
            // done.
            if (rolesListView.addRole(roleInfo)) {
                T.showShort(this, "该角色已添加");
            }
        }
        
        // An empty pull-down list is not opened; a toast says there is nothing to pick.
        if (orgTv == v) {
            if (orgInfoPullDownListView.getCount() == 0) {
                T.showShort(this, "暂无可选组织");
                return;
            }
            orgInfoPullDownListView.showPopupwindow(v);
        }
        
        if (rolesTv == v) {
            if (roleInfoPullDownListView.getCount() == 0) {
                T.showShort(this, "暂无可选角色");
            } else {
                roleInfoPullDownListView.showPopupwindow(v);
            }
        }
    }
}
