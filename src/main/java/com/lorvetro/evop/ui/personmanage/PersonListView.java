/*
 * A pull-to-refresh layout that hosts a TreeView of organizations and members, with load-more
 * turned off. setData fills the root's direct children from one list and records the top
 * organization as both the root value and the tree view's tag. PersonListNodeViewBinder reads that
 * tag and value, and fills deeper levels itself. PERSON_LIST_COMPARATOR is the ordering both
 * classes use. setEditable selects or deselects every node, which the binders read to show edit
 * controls.
 */
package com.lorvetro.evop.ui.personmanage;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvetro.evop.framework.user.OrgInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.utils.TwinklingRefreshLayoutUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.texy.treeview.TreeNode;
import me.texy.treeview.TreeView;

public class PersonListView extends TwinklingRefreshLayout {
    private TreeView treeView;
    private TreeNode root;
    /**
     * Organizations sort before members. Two of the same kind compare by getNamePinyin. Any other
     * pair counts as equal. For example, an organization sorts ahead of a member whatever their
     * names.
     */
    public static final Comparator<TreeNode> PERSON_LIST_COMPARATOR = new Comparator<TreeNode>() {
        @Override
        public int compare(TreeNode t1, TreeNode t2) {
            Object o1 = t1.getValue();
            Object o2 = t2.getValue();
            int result;
            if (o1 instanceof OrgInfo && o2 instanceof UserInfo) {
                result = -1;
            } else if (o1 instanceof UserInfo && o2 instanceof OrgInfo) {
                result = 1;
            } else if (o1 instanceof OrgInfo && o2 instanceof OrgInfo) {
                OrgInfo org1 = (OrgInfo) o1;
                OrgInfo org2 = (OrgInfo) o2;
                result = org1.getNamePinyin().compareTo(org2.getNamePinyin());
            } else if (o1 instanceof UserInfo && o2 instanceof UserInfo) {
                UserInfo u1 = (UserInfo) o1;
                UserInfo u2 = (UserInfo) o2;
                result = u1.getNamePinyin().compareTo(u2.getNamePinyin());
            } else {
                result = 0;
            }
            return result;
        }
    };


    public PersonListView(Context context) {
        this(context, null);
    }

    public PersonListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TwinklingRefreshLayoutUtils.addSinaRefreshViewAndLoadingView(getContext(), this);
        setEnableLoadmore(false);
        // The root is expanded so its children show without a toggle.
        root = TreeNode.root();
        root.setExpanded(true);
        treeView = new TreeView(root, getContext(), new MyNodeViewFactory());
        addView(treeView.getView());
    }

    /**
     * Stale root children are removed first, then the list is merged. Matching children keep their
     * node with the value swapped. New entries become level-0 nodes, and new organizations get
     * orgInfo's id as their parentId.
     */
    public void setData(OrgInfo orgInfo, List<Serializable> serializables) {
        root.setValue(orgInfo);
        treeView.getView().setTag(orgInfo);
        // Walks backwards so removals don't shift the indices of children not yet checked.
        for (int i = root.getChildren().size() - 1; i >= 0; i--) {
            TreeNode tn = root.getChildren().get(i);
            if (!serializables.contains(tn.getValue())) {
                root.removeChild(tn);
            }
        }
        for (Serializable s : serializables) {
            boolean isNew = true;
            for (int i = root.getChildren().size() - 1; i >= 0; i--) {
                TreeNode tn = root.getChildren().get(i);
                if (tn.getValue().equals(s)) {
                    tn.setValue(s);
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                if (s instanceof OrgInfo) {
                    OrgInfo org = (OrgInfo) s;
                    org.setParentId(orgInfo.getId());
                }
                TreeNode treeNode = new TreeNode(s);
                treeNode.setLevel(0);
                // New top-level nodes copy the root's selected state, so they join edit mode if it
                // is on.
                treeNode.setSelected(root.isSelected());
                root.addChild(treeNode);
            }
        }
        Collections.sort(root.getChildren(), PERSON_LIST_COMPARATOR);
        treeView.refreshTreeView();
    }

    /**
     * Selection drives the binders' edit mode, so this switches the delete and edit icons on or
     * off for all nodes.
     */
    public void setEditable(boolean editable) {
        if (editable) {
            treeView.selectAll();
        } else {
            treeView.deselectAll();
        }
    }

    public TreeView getTreeView() {
        return treeView;
    }

}
