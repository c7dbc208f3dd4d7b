/* Stand-in for the TreeView library's TreeView (me.texy.treeview; not served by any registry): a
 * RecyclerView listing the visible nodes under a root (the children of expanded nodes, depth
 * first). Rows come from the factory's binders; a tap on a row expands or collapses its node and
 * tells the binder through onNodeToggled. */
package me.texy.treeview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.texy.treeview.base.BaseNodeViewBinder;
import me.texy.treeview.base.BaseNodeViewFactory;

public class TreeView {
    private final TreeNode root;
    private final Context context;
    private final BaseNodeViewFactory factory;
    private final List<TreeNode> visibleNodes = new ArrayList<>();
    /** Row layout per level, asked once from a binder made on a blank view. */
    private final SparseIntArray layoutIds = new SparseIntArray();
    private final NodeAdapter adapter = new NodeAdapter();
    private RecyclerView recyclerView;

    public TreeView(TreeNode root, Context context, BaseNodeViewFactory factory) {
        this.root = root;
        this.context = context;
        this.factory = factory;
        collectVisible();
    }

    public View getView() {
        if (recyclerView == null) {
            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
        }
        return recyclerView;
    }

    public void refreshTreeView() {
        collectVisible();
        adapter.notifyDataSetChanged();
    }

    /** Selects the root and every node under it. */
    public void selectAll() {
        setSelected(root, true);
        refreshTreeView();
    }

    /** Deselects the root and every node under it. */
    public void deselectAll() {
        setSelected(root, false);
        refreshTreeView();
    }

    public void deleteNode(TreeNode node) {
        TreeNode parent = node.getParent();
        if (parent != null) {
            parent.removeChild(node);
        }
        refreshTreeView();
    }

    /** Every node under the root (not the root itself), depth first. */
    public List<TreeNode> getAllNodes() {
        List<TreeNode> list = new ArrayList<>();
        addAll(root, list);
        return list;
    }

    private static void addAll(TreeNode node, List<TreeNode> out) {
        for (TreeNode child : node.getChildren()) {
            out.add(child);
            addAll(child, out);
        }
    }

    private static void setSelected(TreeNode node, boolean selected) {
        node.setSelected(selected);
        for (TreeNode child : node.getChildren()) {
            setSelected(child, selected);
        }
    }

    private void collectVisible() {
        visibleNodes.clear();
        if (root.isExpanded()) {
            addVisible(root);
        }
    }

    private void addVisible(TreeNode node) {
        for (TreeNode child : node.getChildren()) {
            visibleNodes.add(child);
            if (child.isExpanded()) {
                addVisible(child);
            }
        }
    }

    private void toggle(BaseNodeViewBinder binder) {
        int position = binder.getAdapterPosition();
        if (position < 0 || position >= visibleNodes.size()) {
            return;
        }
        TreeNode node = visibleNodes.get(position);
        boolean expand = !node.isExpanded();
        node.setExpanded(expand);
        binder.onNodeToggled(node, expand);
        refreshTreeView();
    }

    private class NodeAdapter extends RecyclerView.Adapter<BaseNodeViewBinder> {

        @Override
        public int getItemViewType(int position) {
            return visibleNodes.get(position).getLevel();
        }

        @Override
        public BaseNodeViewBinder onCreateViewHolder(ViewGroup parent, int level) {
            int layoutId = layoutIds.get(level, 0);
            if (layoutId == 0) {
                layoutId = factory.getNodeViewBinder(new View(context), level).getLayoutId();
                layoutIds.put(level, layoutId);
            }
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            final BaseNodeViewBinder binder = factory.getNodeViewBinder(view, level);
            binder.setTreeView(TreeView.this);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(binder);
                }
            });
            return binder;
        }

        @Override
        public void onBindViewHolder(BaseNodeViewBinder binder, int position) {
            binder.setTreeView(TreeView.this);
            binder.bindView(visibleNodes.get(position));
        }

        @Override
        public int getItemCount() {
            return visibleNodes.size();
        }
    }
}
