/*
 * Form screen that creates a new enterprise user or edits one passed in the intent, then saves it
 * under the organisation given by the caller. Intent extras set the mode (a userInfo extra means
 * edit), the company, department and group context, and how the caller learns of success. Role
 * assignment is a round trip: roles are fetched from the server, MyAddPersonRolesActivity is
 * opened with request code 100, and its result is handed to the roles list. Each network call
 * stores its ICancelable in one field, which the loading dialog's dismiss listener cancels.
 */
package com.lorvetro.evop.ui.personmanage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.user.IAddEnterpriseUserResponse;
import com.lorvetro.evop.framework.user.IEnterprisRoleResponse;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.framework.user.OrgInfo;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.io.Serializable;
import java.util.List;

public class MyAddPersonActivity extends BaseActivity implements View.OnClickListener {
    
    private TextView departTv;
    private TextView groupTv;
    private EditText nameEt;
    private EditText phoneEt;
    private Button addRoleBtn;
    
    private OrgInfo companyInfo;
    private OrgInfo departInfo;
    private OrgInfo groupInfo;
    
    private UserInfo userInfo;
    private List<OrgInfo> orgInfos;
    private List<RoleInfo> roleInfos;
    
    private RolesListView rolesListView;
    private IUserManager userManager = BisManagerHandle.getInstance().getUserManager();
    /**
     * Holds the request in flight; callbacks null it before dismissing loadingDialog so that the
     * dismiss does not cancel a call that has already answered.
     */
    private ICancelable cancelable;
    /**
     * Key of a callback in PersonListNodeViewBinder.runnableSimpleArrayMap; -1, the default when
     * the extra is missing, means the caller expects an activity result instead.
     */
    private int hashCode;
    private boolean isEdit = false;
    private LoadingDialog loadingDialog;
    private TitleBarView titleBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_addperson);
        
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.getTitleTv().setText("添加人员");
        titleBar.getRightTv().setVisibility(View.VISIBLE);
        titleBar.getRightTv().setText("保存");
        titleBar.getRightTv().setOnClickListener(this);
        
        hashCode = getIntent().getIntExtra("hashCode", -1);
        orgInfos = (List<OrgInfo>) getIntent().getSerializableExtra("orgInfos");
        roleInfos = (List<RoleInfo>) getIntent().getSerializableExtra("roleInfos");
        
        companyInfo = (OrgInfo) getIntent().getSerializableExtra("company");
        departInfo = (OrgInfo) getIntent().getSerializableExtra("depart");
        groupInfo = (OrgInfo) getIntent().getSerializableExtra("group");
        
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        
        // Without a userInfo extra the screen fills a fresh UserInfo and adds it; with one, that
        // same object is updated and sent as an edit.
        if (userInfo == null) {
            titleBar.getTitleTv().setText("添加人员");
            userInfo = new UserInfo();
            isEdit = false;
        } else {
            titleBar.getTitleTv().setText("编辑人员");
            isEdit = true;
        }
        
        departTv = (TextView) findViewById(R.id.departTv);
        
        groupTv = (TextView) findViewById(R.id.groupTv);
        nameEt = (EditText) findViewById(R.id.nameEt);
        phoneEt = (EditText) findViewById(R.id.phoneEt);
        rolesListView = (RolesListView) findViewById(R.id.rolesListView);
        rolesListView.setEmptyView(findViewById(R.id.emptyTv));
        addRoleBtn = (Button) findViewById(R.id.addRoleBtn);
        addRoleBtn.setOnClickListener(this);
        
        // Dismissing the loading dialog while a request is stored cancels that request.
        loadingDialog = new LoadingDialog(this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                    cancelable.cancel();
                }
            }
        });
        
        refresh();
    }
    
    /**
     * A missing org level hides its whole row through the text view's parent; the group row is
     * also made visible again when a group is present.
     */
    private void refresh() {
        if (departInfo != null) {
            departTv.setText(departInfo.getName());
        } else {
            ((View) departTv.getParent()).setVisibility(View.GONE);
        }
        
        if (groupInfo != null) {
            ((View) groupTv.getParent()).setVisibility(View.VISIBLE);
            groupTv.setText(groupInfo.getName());
        } else {
            ((View) groupTv.getParent()).setVisibility(View.GONE);
        }
        
        if (userInfo != null) {
            nameEt.setText(userInfo.getName());
            phoneEt.setText(userInfo.getPhone());
            rolesListView.setRoles(userInfo.getRoleInfos());
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v == titleBar.getRightTv()) {
            String name = nameEt.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                T.showShort(this, "请输入姓名");
                return;
            }
            String phone = phoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                T.showShort(this, "请输入手机号");
                return;
            } else {
                // Accepts exactly 11 digits starting with 1: 13812345678 passes, while 23812345678
                // and the 10-digit 1381234567 fail.
                if (!phone.matches("1\\d{10}")) {
                    T.showShort(this, "手机号码格式不正确");
                    return;
                }
            }
            
            // The form values are written into userInfo before the request, so the object keeps
            // them even if saving fails.
            userInfo.setName(name);
            userInfo.setPhone(phone);
            userInfo.setRoleInfos(rolesListView.getRoles());
            
            // Targets the most specific org given: group, else department, else company, else 0.
            // With no group and a department of id 7, orgId is 7.
            int orgId;
            if (groupInfo == null) {
                if (departInfo == null) {
                    if (companyInfo == null) {
                        orgId = 0;
                    } else {
                        orgId = companyInfo.getId();
                    }
                } else {
                    orgId = departInfo.getId();
                }
            } else {
                orgId = groupInfo.getId();
            }
            
            ICallback<IAddEnterpriseUserResponse> callback = new ICallback<IAddEnterpriseUserResponse>() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }
                
                @Override
                public void onFailure(Exception e) {
                    cancelable = null;
                    loadingDialog.dismiss();
                    T.showShort(getApplication(), com.lorvetro.evop.ui.R.string.net_error);
                }
                
                @Override
                public void onSuccess(IAddEnterpriseUserResponse httpResponse) {
                    cancelable = null;
                    loadingDialog.dismiss();
                    // State 1 counts as success; any other state shows the server's message and
                    // leaves the form open for another try.
                    if (httpResponse.getState() == 1) {
                        T.showShort(getApplication(), isEdit ? "保存成功" : "添加成功");
                        
                        // -1 answers a startActivityForResult caller; otherwise the registered
                        // runnable is run once and removed so it cannot fire again.
                        if (hashCode == -1) {
                            setResult(RESULT_OK, new Intent());
                        } else {
                            final Runnable runnable = PersonListNodeViewBinder.runnableSimpleArrayMap.get(hashCode);
                            if (runnable != null) {
                                runnable.run();
                                PersonListNodeViewBinder.runnableSimpleArrayMap.remove(hashCode);
                            }
                        }
                        
                        finish();
                    } else {
                        T.showShort(getApplication(), httpResponse.getMsg());
                    }
                }
            };
            
            // isEdit picks the edit or the add call; both share the same callback and target
            // orgId.
            if (isEdit) {
                cancelable = userManager.editEnterpriseUser(orgId, userInfo, callback);
            } else {
                cancelable = userManager.addEnterpriseUser(orgId, userInfo, callback);
            }
        }
        
        if (v == addRoleBtn) {
            
            // Roles are fetched again on every press, and the chooser opens only after a state-1
            // reply.
            cancelable = userManager.enterprisRole(new ICallback<IEnterprisRoleResponse>() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }
                
                @Override
                public void onFailure(Exception e) {
                    cancelable = null;
                    loadingDialog.dismiss();
                    T.showShort(getApplication(), com.lorvetro.evop.ui.R.string.net_error);
                }
                
                @Override
                public void onSuccess(IEnterprisRoleResponse httpResponse) {
                    cancelable = null;
                    loadingDialog.dismiss();
                    if (1 == httpResponse.getState()) {
                        Intent intent = new Intent(MyAddPersonActivity.this, MyAddPersonRolesActivity.class);
                        // The chooser gets this screen's org list, the freshly fetched roles and
                        // the roles already assigned, so it starts from the current selection.
                        intent.putExtra("orgInfos", (Serializable) orgInfos);
                        intent.putExtra("roleInfos", (Serializable) httpResponse.getRoles());
                        intent.putExtra("selectedRoleInfos", (Serializable) rolesListView.getRoles());
                        startActivityForResult(intent, 100);
                    } else {
                        T.showShort(getApplication(), httpResponse.getMsg());
                    }
                }
            });
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK answer to request 100 is taken; the returned list, built by the chooser
        // from the roles it was given, is passed to setRoles.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            List<RoleInfo> roleInfos = (List<RoleInfo>) data.getSerializableExtra("roleInfos");
            rolesListView.setRoles(roleInfos);
        }
    }
}
