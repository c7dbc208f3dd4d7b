/*
 * Shows the signed-in user's enterprise organizations as swipeable tabs, one person list per
 * organization, and lets the user edit lists, add departments and add people. onCreate checks the
 * local user against getRoleInfos, builds the views and calls refreshData, whose callback fills
 * PersonPagerAdapter and the tab strip and gives editableList one flag per tab. The field
 * cancelable holds the request now running; dismissing the loading dialog cancels it, and each
 * callback clears it. Edit state is kept per page index in editableList, pushed to that tab's
 * fragment through the adapter, and read back by onPageSelected and onBackPressed.
 */
package com.lorvetro.evop.ui.personmanage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.ui.AppBaseActivity;
import com.lorvetro.evop.framework.user.IAddEnterpriseResponse;
import com.lorvetro.evop.framework.user.IGetEnterpriseDetailListResponse;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.framework.user.OrgInfo;
import com.lorvetro.evop.framework.user.RoleInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.R;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.ui.view.PagerSlidingTabStrip;
import com.lorvetro.evop.ui.view.TitleBarView;
import com.lorvetro.evop.utils.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 人员管理页面
 */
public class PersonMgrActivity extends AppBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private IUserManager userManager;
    private TitleBarView titleBar;
    private View emptyTv;
    private ViewPager viewPager;
    private PersonPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private LoadingDialog loadingDialog;
    /**
     * Handle of the request in flight, or null; the list load and the add-department request both
     * store into it, so a newer request replaces the older handle.
     */
    private ICancelable cancelable;

    /**
     * One edit flag per tab, indexed like the pager pages; rebuilt as all false on each successful
     * load that returns organizations.
     */
    private List<Boolean> editableList = new ArrayList<>();
    private View addOrgBtn;
    private View addPersonBtn;

    public PersonMgrActivity() {
        // Fetched in the constructor so onCreate can check permissions before any view exists.
        userManager = BisManagerHandle.getInstance().getUserManager();
    }

    /**
     * Loads the organization list and rebuilds the tabs from it. A state of 1 with a non-empty
     * list shows the pager and the edit button; an empty list, another state or a network failure
     * shows emptyTv instead, which is clickable and calls this method again, and hides the edit
     * button.
     */
    private void refreshData() {
        cancelable = userManager.getEnterpriseDetailList(0, new ICallback<IGetEnterpriseDetailListResponse>() {
            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                // Cleared before the dialog is dismissed, so the dismiss listener set in onCreate
                // does not cancel a request that has already ended.
                cancelable = null;
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                T.showShort(getApplication(), R.string.net_error);

                emptyTv.setVisibility(View.VISIBLE);
                titleBar.getRightTv().setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(IGetEnterpriseDetailListResponse httpResponse) {
                // State 1 marks success; any other state shows the server's message as a toast.
                if (1 == httpResponse.getState()) {
                    List<OrgInfo> list = httpResponse.getOrgList();
                    if (!list.isEmpty()) {
                        titleBar.getRightTv().setVisibility(View.VISIBLE);
                        // Reset on each load, e.g. three organizations give [false, false, false],
                        // so every tab starts outside edit mode.
                        editableList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            editableList.add(false);
                        }

                        emptyTv.setVisibility(View.GONE);
                        pagerAdapter.setOrgInfos(list);
                        // The adapter is set again after its data changes and the tab strip is
                        // rebound, so the tabs are taken from the new page titles.
                        viewPager.setAdapter(pagerAdapter);
                        pagerSlidingTabStrip.setViewPager(viewPager);
                        viewPager.setCurrentItem(0);

                    } else {
                        emptyTv.setVisibility(View.VISIBLE);
                        titleBar.getRightTv().setVisibility(View.GONE);
                    }
                } else {
                    titleBar.getRightTv().setVisibility(View.GONE);
                    T.showShort(getApplication(), httpResponse.getMsg());
                    emptyTv.setVisibility(View.VISIBLE);
                }

                cancelable = null;
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserInfo userInfo = userManager.getLocalUserInfo();
        // Only a user holding the role from getRoleInfos gets the layout; otherwise a toast says
        // the feature is open only to signed enterprise administrators and no views are set up.
        if (userInfo != null && userInfo.havePermissions(getRoleInfos())) {

            setContentView(com.lorvetro.evop.R.layout.activity_person_mgr);
            titleBar = findViewById(com.lorvetro.evop.R.id.titleBar);
            titleBar.getTitleTv().setText("人员管理");
            titleBar.getRightTv().setText("编辑");
            // Hidden until a load returns at least one organization, since editing needs a current
            // tab.
            titleBar.getRightTv().setVisibility(View.GONE);
            titleBar.getRightTv().setOnClickListener(this);

            emptyTv = findViewById(com.lorvetro.evop.R.id.emptyTv);
            emptyTv.setVisibility(View.VISIBLE);
            emptyTv.setOnClickListener(this);

            addOrgBtn = findViewById(com.lorvetro.evop.R.id.addOrgBtn);
            addOrgBtn.setOnClickListener(this);

            addPersonBtn = findViewById(com.lorvetro.evop.R.id.addPersonBtn);
            addPersonBtn.setOnClickListener(this);

            pagerSlidingTabStrip = findViewById(com.lorvetro.evop.R.id.slidingTabStrip);
            viewPager = findViewById(R.id.viewPager);
            // Keeps up to three pages on each side of the current one alive, so nearby tabs keep
            // their fragments while swiping.
            viewPager.setOffscreenPageLimit(3);
            viewPager.addOnPageChangeListener(this);

            pagerAdapter = new PersonPagerAdapter(getSupportFragmentManager());
            // Any dismissal of the loading dialog cancels whatever request cancelable still holds.
            loadingDialog = new LoadingDialog(PersonMgrActivity.this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelable != null) {
                        cancelable.cancel();
                    }
                }
            });

            refreshData();
        } else {
            T.showShort(PersonMgrActivity.this, "该功能只对签约企业管理员开放");
        }

    }

    /**
     * Dispatches by view identity; the four checks are separate ifs, and a view matches at most
     * one of them.
     */
    @Override
    public void onClick(View v) {
        if (titleBar.getRightTv() == v) {
            // No organizations loaded yet, so there is no flag to toggle.
            if (editableList.isEmpty()) {
                return;
            }

            int position = viewPager.getCurrentItem();
            // Toggles only the current tab, e.g. on tab 1 [false, false] becomes [false, true];
            // the adapter forwards the flag to that tab's fragment, and the button reads 取消
            // (cancel) while editing and 编辑 (edit) otherwise.
            editableList.set(position, !editableList.get(position));

            boolean editable = editableList.get(position);
            pagerAdapter.setEditable(position, editable);
            titleBar.getRightTv().setText(editable ? "取消" : "编辑");
        }

        if (emptyTv == v) {
            refreshData();
        }

        if (addOrgBtn == v) {
            final AddDepartDialog dialog = new AddDepartDialog(PersonMgrActivity.this);
            dialog.showDialog("添加部门", "", new AddDepartDialog.OnSaveListener() {
                @Override
                public boolean onSave(String name) {
                    // The new department becomes a child of the organization shown in the current
                    // tab.
                    final OrgInfo depart = pagerAdapter.getOrgInfo(viewPager.getCurrentItem());
                    OrgInfo newOrg = new OrgInfo(name);
                    newOrg.setParentId(depart.getId());
                    cancelable = userManager.addEnterprise(newOrg, new ICallback<IAddEnterpriseResponse>() {
                        @Override
                        public void onStart() {
                            loadingDialog.show();
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            cancelable = null;
                            loadingDialog.dismiss();
                            T.showShort(getApplication(), R.string.net_error);
                        }

                        @Override
                        public void onSuccess(IAddEnterpriseResponse httpResponse) {
                            cancelable = null;
                            loadingDialog.dismiss();
                            if (httpResponse.getState() == 1) {
                                T.showShort(getApplication(), "添加成功");
                                // Only the current tab's list is reloaded; the set of tabs stays
                                // as it is.
                                pagerAdapter.getItem(viewPager.getCurrentItem()).refreshData();
                            } else {
                                T.showShort(getApplication(), httpResponse.getMsg());
                            }
                        }
                    });
                    return true;
                }
            });

        }

        if (addPersonBtn == v) {
            Intent intent = new Intent(PersonMgrActivity.this, MyAddPersonActivity.class);
            // Builds the organization choices for the add-person screen: the current tab's
            // organization first, then each OrgInfo among that tab fragment's items, skipping
            // items of other types.
            List<OrgInfo> orgInfos = new ArrayList<>();
            List<Serializable> serializables = pagerAdapter.getItem(viewPager.getCurrentItem()).getSerializables();
            for (Serializable s : serializables) {
                if (s instanceof OrgInfo) {
                    orgInfos.add((OrgInfo) s);
                }
            }
            orgInfos.add(0, pagerAdapter.getOrgInfo(viewPager.getCurrentItem()));

            intent.putExtra("company", pagerAdapter.getOrgInfo(viewPager.getCurrentItem()));
            intent.putExtra("orgInfos", (Serializable) orgInfos);
            // Request code 100 is matched in onActivityResult, which reloads the current tab when
            // that screen returns RESULT_OK.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == RESULT_OK) {
            pagerAdapter.getItem(viewPager.getCurrentItem()).refreshData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // While the current tab is in edit mode, back leaves edit mode by simulating a tap on the
        // edit button instead of closing the screen.
        if (editableList.size() > 0 && editableList.get(viewPager.getCurrentItem())) {
            titleBar.getRightTv().performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Restores the button label from the newly selected tab's own flag, since each tab keeps
        // its edit state separately.
        titleBar.getRightTv().setText(editableList.get(position) ? "取消" : "编辑");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public UUID getUUID() {
        return UUID.fromString("");
    }

    @Override
    public String getName() {
        return "人员管理";
    }

    @Override
    public String getDescribe() {
        return "人员管理";
    }

    @Override
    public int getIconResId() {
        return com.lorvetro.evop.R.drawable.ic_my_person_mgr;
    }


    @Override
    public boolean isNeedLogin() {
        return true;
    }

    /**
     * A single required role, role type 1 in application 1; onCreate passes this list to
     * havePermissions.
     */
    @Override
    public List<RoleInfo> getRoleInfos() {
        List<RoleInfo> roles = new ArrayList<>();
        RoleInfo role = new RoleInfo();
        role.setRoleType("1");
        role.setApplicationId("1");
        roles.add(role);
        return roles;
    }

}
