/*
 * Adapts a flat list of group objects to an expandable list. Children are read from a group only
 * when it implements the nested Group interface; any other group reports zero children and a null
 * child. Subclasses supply a group and a child layout id and fill rows in bindingGroupView and
 * bindingChildView. getGroupView and getChildView call those methods after ListViewHolder.get has
 * produced or reused a row. The add and set methods call notifyDataSetChanged, but changes made
 * through the list returned by getGroupDatas do not.
 */
package com.lorvetro.evop.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseExpandableAdapter<G, C> extends BaseExpandableListAdapter implements IExpandableAdapter {
    /**
     * A group's index in this list is both its group position and its group id.
     */
    private List<G> groupDatas = new ArrayList<G>();
    protected Context context;
    private int groupLayoutId;
    private int childLayoutId;

    public AbsBaseExpandableAdapter(Context context, int groupLayoutId, int childLayoutId) {
        this.context = context;
        this.groupLayoutId = groupLayoutId;
        this.childLayoutId = childLayoutId;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public G getGroup(int groupPosition) {
        return groupDatas.get(groupPosition);
    }

    /**
     * Returns null when the group is not a Group. A childPosition outside that group's children
     * throws from List.get.
     */
    @Override
    public C getChild(int groupPosition, int childPosition) {
        G data = groupDatas.get(groupPosition);
        C ret = null;
        if (data instanceof Group){
            ret = ((Group<C>)data).getChildren().get(childPosition);
        }
        return ret;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group position is passed to the holder here, while getChildView passes the child
        // position, so a child holder's position is relative to its group.
        ListViewHolder holder = ListViewHolder.get(context, convertView, parent, groupLayoutId, groupPosition);
        this.bindingGroupView(groupPosition, isExpanded, holder.getConvertView(), parent, holder, getGroup(groupPosition));
        return holder.getConvertView();
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(context, convertView, parent, childLayoutId, childPosition);
        // data may be null when the group does not implement Group, so bindingChildView must
        // accept null.
        this.bindingChildView(groupPosition, childPosition, isLastChild, holder.getConvertView(), parent, holder, getChild(groupPosition, childPosition));
        return holder.getConvertView();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A non-Group entry counts as having no children, so the list shows it without anything to
        // expand.
        G data = groupDatas.get(groupPosition);
        int ret = 0;
        if (data instanceof Group){
           ret = ((Group<C>)data).getChildren().size();
        }
        return ret;
    }

    @Override
    public int getGroupCount() {
        return groupDatas.size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the position within its group, for example 2 for the third child of any
        // group.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 判断数据组是否存在
     *
     * @param group 数据组
     * @return 是否已经存在
     */
    public boolean isGroupExists(G group) {
        // Uses equals on the group type, not identity.
        return groupDatas.contains(group);
    }

    /**
     * 添加数据组
     *
     * @param group 数据组
     */
    public void addGroup(G group) {
        // A null group is ignored without a refresh; duplicates are allowed.
        if (group != null) {
            groupDatas.add(group);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加多个数据组
     *
     * @param groups 数据组集合
     */
    public void addGroups(List<G> groups) {
        // A null list is ignored; each element is appended as is, including nulls.
        if (groups != null) {
            groupDatas.addAll(groups);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置组
     *
     * @param group 数据组
     */
    public void setGroup(G group) {

        // Replaces the first group equal to the argument, or appends it if none matches. For
        // example, with [A, B] and a new B2 equal to B, the list becomes [A, B2].
        if (group != null) {
            int ret = groupDatas.indexOf(group);
            if (ret < 0)
                groupDatas.add(group);
            else
                groupDatas.set(ret, group);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置组集合
     *
     * @param groups 数据组集合
     */
    public void setGroups(List<G> groups) {
        // Clears before the null check, so passing null empties the adapter and still refreshes.
        groupDatas.clear();
        if (groups != null) {
            groupDatas.addAll(groups);
        }
        notifyDataSetChanged();
    }

    public List<G> getGroupDatas() {
        // Returns the live backing list; edits through it do not refresh the view.
        return groupDatas;
    }

    /**
     * 绑定组数据
     *
     * @param groupPosition 数据组位置
     * @param isExpanded    是否已经展开
     * @param convertView   行View
     * @param parent        容器
     * @param holder        行持有者
     * @param data          数据组数据
     */
    public abstract void bindingGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, ListViewHolder holder, G data);

    /**
     * 绑定子项数据
     *
     * @param groupPosition 数据组位置
     * @param childPosition 子项位置
     * @param isLastChild   是否是最后一项
     * @param convertView   子项View
     * @param parent        容器
     * @param holder        行持有者
     * @param data          子项数据
     */
    public abstract void bindingChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, ListViewHolder holder, C data);


    /**
     * 分组接口
     */
    public interface Group<C> extends Serializable {

        /**
         * 获取子项列表
         */
        List<C> getChildren();

        /**
         * 获取分组名
         */
        String getName();
    }
}
