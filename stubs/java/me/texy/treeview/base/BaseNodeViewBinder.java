/* Stand-in for the TreeView library's BaseNodeViewBinder (not served by any registry): the
 * RecyclerView holder of one tree row; subclasses give the row layout, bind a node and react to
 * expand/collapse. */
package me.texy.treeview.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.texy.treeview.TreeNode;
import me.texy.treeview.TreeView;

public abstract class BaseNodeViewBinder extends RecyclerView.ViewHolder {
    /** The tree this row belongs to; set before bindView is called. */
    protected TreeView treeView;

    public BaseNodeViewBinder(View itemView) {
        super(itemView);
    }

    /** Set by the TreeView that shows this row. */
    public void setTreeView(TreeView treeView) {
        this.treeView = treeView;
    }

    public abstract int getLayoutId();

    public abstract void bindView(TreeNode treeNode);

    public void onNodeToggled(TreeNode treeNode, boolean expand) {
    }
}
