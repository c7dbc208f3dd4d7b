/*
 * Binds one row of a tree of organizations (OrgInfo) and members (UserInfo), and runs that row's
 * add, edit and delete actions through IUserManager. bindView stores the node and its level,
 * indents the row, and shows the edit and delete icons only when the node is selected;
 * PersonListView.setEditable selects or deselects every node. Each network action stores its
 * ICancelable both in the field cancelable and in the static cancelableSimpleArrayMap, keyed by
 * tree node, and its callbacks remove both again. Adding or editing a member opens
 * MyAddPersonActivity and registers refreshRunnable under this binder's hashCode, which is also
 * sent as the "hashCode" extra. refreshData fetches an organization's children, and setData merges
 * them into the node, sorts them and redraws the tree.
 */
package com.lorvetro.evop.ui.personmanage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.user.IAddEnterpriseResponse;
import com.lorvetro.evop.framework.user.IDeleteEnterpriseResponse;
import com.lorvetro.evop.framework.user.IDeleteEnterpriseUserResponse;
import com.lorvetro.evop.framework.user.IGetEnterpriseDetailListResponse;
import com.lorvetro.evop.framework.user.IUserManager;
import com.lorvetro.evop.framework.user.OrgInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.LoadingDialog;
import com.lorvetro.evop.utils.ScreenUtils;
import com.lorvetro.evop.utils.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.texy.treeview.TreeNode;
import me.texy.treeview.base.BaseNodeViewBinder;

public class PersonListNodeViewBinder extends BaseNodeViewBinder {
    /**
     * Shared by all binders: holds the pending request for each tree node. An entry is put once
     * the call returns its handle and is removed in the failure and success callbacks.
     */
    public static SimpleArrayMap<TreeNode, ICancelable> cancelableSimpleArrayMap = new SimpleArrayMap<>();
    /**
     * Maps a binder's hashCode to its refreshRunnable so that the holder of the "hashCode" extra
     * can make this row reload. Entries are put in addPerson and are not removed in this class.
     */
    public static SimpleArrayMap<Integer, Runnable> runnableSimpleArrayMap = new SimpleArrayMap<>();
    TextView textView;
    ImageView imageView;
    ImageView deleteView;
    ImageView editView;
    ImageView roleIv;
    View addOrgBtn;
    View addPersonBtn;
    /**
     * Depth of the bound node. PersonListView gives root children level 0, and setData gives each
     * new child its parent's level plus one.
     */
    private int level;
    private Context context;
    private LoadingDialog loadingDialog;
    private IUserManager userManager = BisManagerHandle.getInstance().getUserManager();
    private TreeNode treeNode;
    private ICancelable cancelable;
    /**
     * Calls refreshData(false), so the reload happens only while the relevant organization is
     * expanded.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshData(false);
        }
    };

    public PersonListNodeViewBinder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        textView = (TextView) itemView.findViewById(R.id.node_name_view);
        imageView = (ImageView) itemView.findViewById(R.id.arrow_img);
        deleteView = (ImageView) itemView.findViewById(R.id.deleteView);
        editView = (ImageView) itemView.findViewById(R.id.editIv);
        roleIv = (ImageView) itemView.findViewById(R.id.roleIv);
        addOrgBtn = itemView.findViewById(R.id.addOrgBtn);
        addPersonBtn = itemView.findViewById(R.id.addPersonBtn);
        loadingDialog = new LoadingDialog(context, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (cancelable != null) {
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_department_level;
    }

    @Override
    public void bindView(TreeNode treeNode) {
        // Binders are reused for different nodes. The click handlers and most callbacks read this
        // field when they run, not when the row was bound.
        this.treeNode = treeNode;
        level = treeNode.getLevel();
        int padding = ScreenUtils.dip2px(context, 24);
        // Indent is level times 24dp. For example, a level-2 node gets 48dp of left padding,
        // converted to pixels for the screen density.
        itemView.setPadding(level * padding, 0, 0, 0);
        deleteView.setVisibility(treeNode.isSelected() ? View.VISIBLE : View.GONE);
        editView.setVisibility(treeNode.isSelected() ? View.VISIBLE : View.GONE);
        final Serializable o = (Serializable) treeNode.getValue();
        View.OnClickListener clickListener = getOnClickListener(o);
        if (o instanceof OrgInfo) {
            final OrgInfo depart = (OrgInfo) o;
            textView.setText(depart.getName());
            imageView.setVisibility(View.VISIBLE);
            if (!treeNode.isSelected() && level == 1) {
            }
            addOrgBtn.setVisibility(View.GONE);
            // The add-member button appears on organization rows only outside edit mode.
            addPersonBtn.setVisibility(treeNode.isSelected() ? View.GONE : View.VISIBLE);
            // Sets the arrow to match the expanded state without animation. onNodeToggled animates
            // it when the user toggles the node.
            imageView.setRotation(treeNode.isExpanded() ? 90 : 0);
            roleIv.setVisibility(View.GONE);
        } else if (o instanceof UserInfo) {
            OrgInfo value = (OrgInfo) treeNode.getParent().getValue();
            UserInfo userInfo = (UserInfo) o;
            textView.setText(userInfo.getName() + "　" + userInfo.getPhone());
            imageView.setVisibility(View.GONE);
            addOrgBtn.setVisibility(View.GONE);
            addPersonBtn.setVisibility(View.GONE);
            // The role icon shows only outside edit mode and only for a user with at least one
            // role.
            roleIv.setVisibility(treeNode.isSelected() || userInfo.getRoleInfos().isEmpty() ? View.GONE : View.VISIBLE);
        }
        // All four views share one listener, which tells them apart by comparing the clicked view.
        editView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
        addOrgBtn.setOnClickListener(clickListener);
        addPersonBtn.setOnClickListener(clickListener);
    }

    @NonNull
    private View.OnClickListener getOnClickListener(final Serializable o) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == addOrgBtn) {// 添加分组
                    new AddDepartDialog(context).showDialog("添加分组", "", new AddDepartDialog.OnSaveListener() {
                        @Override
                        public boolean onSave(String name) {
                            addOrgInfo(name, (OrgInfo) o);
                            return true;
                        }
                    });
                }
                if (v == addPersonBtn) {//添加成员
                    // The level decides how the organization is passed. A level-0 organization
                    // goes as "depart". A level-1 organization goes as "group", with its parent's
                    // value as "depart". Deeper levels open nothing.
                    if (level == 0) {
                        addPerson(null, o, null, null);
                    } else if (level == 1) {
                        addPerson(null, (Serializable) treeNode.getParent().getValue(), o, null);
                    }
                }
                if (v == editView) {//编辑
                    if (o instanceof OrgInfo) {
                        final OrgInfo orgInfo = (OrgInfo) o;
                        // The title word switches between level 0 and deeper levels. The dialog is
                        // prefilled with the current name.
                        new AddDepartDialog(context).showDialog("编辑" + (level == 0 ? "部门" : "分组"), orgInfo.getName(), new AddDepartDialog.OnSaveListener() {
                            @Override
                            public boolean onSave(String name) {
                                // The name is changed on the in-memory OrgInfo before the request,
                                // so the row keeps the new name even if the save fails.
                                orgInfo.setName(name);
                                editOrgInfo(orgInfo);
                                return true;
                            }
                        });
                    } else if (o instanceof UserInfo) {
                        // The depth decides which ancestors become extras. Level 0 passes the
                        // parent value as "company". Level 1 passes the parent as "depart". Level
                        // 2 passes the grandparent as "depart" and the parent as "group".
                        if (level == 0) {
                            Serializable company = (Serializable) treeNode.getParent().getValue();
                            addPerson(company, null, null, (UserInfo) o);
                        } else if (level == 1) {
                            addPerson(null, (Serializable) treeNode.getParent().getValue(), null, (UserInfo) o);
                        } else if (level == 2) {
                            addPerson(null, (Serializable) treeNode.getParent().getParent().getValue(), (Serializable) treeNode.getParent().getValue(), (UserInfo) o);
                        }
                    }
                }
                if (v == deleteView) {//删除
                    new ConfirmDialog(context).showDialog("删除", "确定要删除吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For a level-0 node the parent is the root, whose value is the
                            // organization given to PersonListView.setData.
                            delete(treeNode.getParent().getValue(), o);
                        }
                    });
                }
            }
        };
    }

    private void editOrgInfo(final OrgInfo orgInfo) {
        cancelable = userManager.editEnterprise(orgInfo, new ICallback<IAddEnterpriseResponse>() {

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                cancelableSimpleArrayMap.remove(treeNode);
                loadingDialog.dismiss();
                T.showShort(context, com.lorvetro.evop.ui.R.string.net_error);
            }

            @Override
            public void onSuccess(IAddEnterpriseResponse httpResponse) {
                cancelable = null;
                cancelableSimpleArrayMap.remove(treeNode);
                loadingDialog.dismiss();
                if (httpResponse.getState() == 1) {
                    T.showShort(context, "保存成功");
                    // refreshData(true) reloads even when the node is collapsed.
                    refreshData(true);
                } else {
                    T.showShort(context, httpResponse.getMsg());
                }
            }
        });
        cancelableSimpleArrayMap.put(treeNode, cancelable);
    }

    /**
     * Organizations go to deleteOrg. A member goes to deleteUser with its parent organization, or
     * with null when the parent has no value. A member under any other parent type triggers no
     * request.
     */
    private void delete(Object parent, Serializable o) {
        if (o instanceof OrgInfo) {
            OrgInfo org = (OrgInfo) o;
            deleteOrg(org);
        } else if (o instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) o;
            if (parent == null) {
                deleteUser(null, userInfo);
            } else if (parent instanceof OrgInfo) {
                OrgInfo org = (OrgInfo) parent;
                deleteUser(org, userInfo);
            }
        }
    }

    private void deleteUser(OrgInfo org, UserInfo userInfo) {
        // Captured locally, so the success handler removes the node that was bound when the delete
        // started, even if the binder has since been rebound.
        final TreeNode node = treeNode;
        // The organization id is sent as 0 when there is no parent organization.
        cancelable = userManager.deleteEnterpriseUser(org == null ? 0 : org.getId(), userInfo.getId(), new ICallback<IDeleteEnterpriseUserResponse>() {

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                cancelableSimpleArrayMap.remove(node);
                loadingDialog.dismiss();
                T.showShort(context, com.lorvetro.evop.ui.R.string.net_error);
            }

            @Override
            public void onSuccess(IDeleteEnterpriseUserResponse httpResponse) {
                cancelable = null;
                cancelableSimpleArrayMap.remove(node);
                loadingDialog.dismiss();
                if (httpResponse.getState() == 1) {
                    // On success the row is removed locally; nothing is fetched again.
                    treeView.deleteNode(node);
                    T.showShort(context, "删除成功");
                } else {
                    T.showShort(context, httpResponse.getMsg());
                }
            }
        });
        cancelableSimpleArrayMap.put(node, cancelable);
    }

    private void deleteOrg(OrgInfo org) {
        cancelable = userManager.deleteEnterprise(org.getId(), new ICallback<IDeleteEnterpriseResponse>() {

            @Override
            public void onStart() {
                loadingDialog.show();
            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                cancelableSimpleArrayMap.remove(treeNode);
                loadingDialog.dismiss();
                T.showShort(context, com.lorvetro.evop.ui.R.string.net_error);
            }

            @Override
            public void onSuccess(IDeleteEnterpriseResponse httpResponse) {
                cancelable = null;
                cancelableSimpleArrayMap.remove(treeNode);
                loadingDialog.dismiss();
                if (httpResponse.getState() == 1) {
                    // Unlike deleteUser, this reads the treeNode field when the callback runs.
                    treeView.deleteNode(treeNode);
                    T.showShort(context, "删除成功");
                } else {
                    T.showShort(context, httpResponse.getMsg());
                }
            }
        });
        cancelableSimpleArrayMap.put(treeNode, cancelable);
    }

    /**
     * Any of the Serializable arguments may be null. A non-null userInfo marks an edit of that
     * member.
     */
    private void addPerson(Serializable company, Serializable depart, Serializable group, UserInfo userInfo) {
        Intent intent = new Intent(context, MyAddPersonActivity.class);
        intent.putExtra("hashCode", hashCode());
        intent.putExtra("company", company);
        intent.putExtra("depart", depart);
        intent.putExtra("group", group);
        intent.putExtra("userInfo", userInfo);
        List<OrgInfo> orgInfos = new ArrayList<>();
        List<TreeNode> list = treeView.getAllNodes();
        // The tree view's tag holds the top organization set by PersonListView.setData. It is
        // listed first, followed by every OrgInfo node in getAllNodes order.
        OrgInfo orgInfo = (OrgInfo) treeView.getView().getTag();
        if (orgInfo != null) {
            orgInfos.add(orgInfo);
        }
        for (TreeNode tn : list) {
            Object obj = tn.getValue();
            if (obj instanceof OrgInfo) {
                orgInfos.add((OrgInfo) obj);
            }
        }
        intent.putExtra("orgInfos", (Serializable) orgInfos);
        // Registered before the activity starts. Another add from the same binder overwrites the
        // entry under the same key.
        runnableSimpleArrayMap.put(hashCode(), refreshRunnable);
        context.startActivity(intent);
    }

    /**
     * The new organization gets depart's id as its parent. On success, refreshData(false) reloads
     * only if this node is expanded.
     */
    private void addOrgInfo(String name, OrgInfo depart) {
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
                cancelableSimpleArrayMap.remove(treeNode);
                loadingDialog.dismiss();
                T.showShort(context, com.lorvetro.evop.ui.R.string.net_error);
            }

            @Override
            public void onSuccess(IAddEnterpriseResponse httpResponse) {
                cancelable = null;
                cancelableSimpleArrayMap.remove(treeNode);
                loadingDialog.dismiss();
                if (httpResponse.getState() == 1) {
                    T.showShort(context, "添加成功");
                    refreshData(false);
                } else {
                    T.showShort(context, httpResponse.getMsg());
                }
            }
        });
        cancelableSimpleArrayMap.put(treeNode, cancelable);
    }

    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expand) {
        if (expand) {
            imageView.animate().rotation(90).setDuration(200).start();
            Object o = treeNode.getValue();
            if (o instanceof OrgInfo) {
                OrgInfo info = (OrgInfo) o;
                refreshData(true);
            } else if (o instanceof UserInfo) {
                UserInfo info = (UserInfo) o;
            }
        } else {
            imageView.animate().rotation(0).setDuration(200).start();
        }
    }

    /**
     * Chooses the organization to fetch: the node itself if it is an OrgInfo, otherwise the
     * member's parent. With refresh false the call returns early when that organization is
     * collapsed. For example, a member under a collapsed organization sends no request. A member
     * with no parent, or with a non-OrgInfo parent, also sends none.
     */
    public void refreshData(boolean refresh) {
        boolean refreshParent = false;
        Object o = treeNode.getValue();
        if (o instanceof OrgInfo) {
            if (!refresh && !treeNode.isExpanded()) {
                return;
            }
        } else {
            TreeNode parent = treeNode.getParent();
            if (parent == null) {
                return;
            }
            o = parent.getValue();
            if (!(o instanceof OrgInfo)) {
                return;
            }
            if (!refresh && !parent.isExpanded()) {
                return;
            }
            // Tells setData to merge into the parent node instead of the member's own node.
            refreshParent = true;
        }
        OrgInfo depart = (OrgInfo) o;
        final boolean refreshParentFinal = refreshParent;
        cancelable = userManager.getEnterpriseDetailList(depart.getId(), new ICallback<IGetEnterpriseDetailListResponse>() {

            // Fetching shows no loading dialog, unlike the edit, add and delete requests.
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Exception exception) {
                cancelable = null;
                cancelableSimpleArrayMap.remove(treeNode);
                T.showShort(context, com.lorvetro.evop.ui.R.string.net_error);
            }

            @Override
            public void onSuccess(IGetEnterpriseDetailListResponse httpResponse) {
                if (1 == httpResponse.getState()) {
                    setData(httpResponse.getSerializables(), refreshParentFinal);
                } else {
                    T.showShort(context, httpResponse.getMsg());
                }
                cancelable = null;
                cancelableSimpleArrayMap.remove(treeNode);
            }
        });
        cancelableSimpleArrayMap.put(treeNode, cancelable);
    }

    /**
     * Merges the list into the target node's children. Fetched organizations get the target's id
     * as their parentId. Children whose value equals an entry keep their node, with the value
     * swapped. Entries that match no child become new children. Stale children are then dropped,
     * the children are sorted, and the tree is redrawn.
     */
    public void setData(List<Serializable> serializables, boolean refreshParent) {
        TreeNode refreshTreeNode;
        if (refreshParent) {
            refreshTreeNode = treeNode.getParent();
        } else {
            refreshTreeNode = treeNode;
        }
        for (Serializable s : serializables) {
            if (s instanceof OrgInfo) {
                OrgInfo orgInfo = (OrgInfo) s;
                Object o = refreshTreeNode.getValue();
                if (o != null && o instanceof OrgInfo) {
                    orgInfo.setParentId(((OrgInfo) o).getId());
                }
            }
            boolean isNew = true;
            for (int i = refreshTreeNode.getChildren().size() - 1; i >= 0; i--) {
                TreeNode tn = refreshTreeNode.getChildren().get(i);
                // Matching uses the values' equals. The existing TreeNode is kept and only its
                // value is replaced with the fresh object.
                if (tn.getValue().equals(s)) {
                    tn.setValue(s);
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                TreeNode tn = new TreeNode(s);
                tn.setLevel(refreshTreeNode.getLevel() + 1);
                // New children inherit the target's selected state, so edit mode carries down to
                // freshly loaded rows.
                tn.setSelected(refreshTreeNode.isSelected());
                refreshTreeNode.addChild(tn);
            }
        }
        // Children whose values are absent from the response are removed once the fetched orgs
        // carry their parentId. Walking backwards keeps the indices of unvisited children valid.
        for (int i = refreshTreeNode.getChildren().size() - 1; i >= 0; i--) {
            TreeNode tn = refreshTreeNode.getChildren().get(i);
            // contains uses the values' equals, the same rule as the matching loop above.
            if (!serializables.contains(tn.getValue())) {
                refreshTreeNode.removeChild(tn);
            }
        }
        // Organizations come before members, and each kind is ordered by name pinyin; see
        // PersonListView.PERSON_LIST_COMPARATOR.
        Collections.sort(refreshTreeNode.getChildren(), PersonListView.PERSON_LIST_COMPARATOR);
        treeView.refreshTreeView();
    }
}
