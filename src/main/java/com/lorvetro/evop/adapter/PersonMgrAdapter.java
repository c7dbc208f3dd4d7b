/*
 * Backs an expandable list where each OrgInfo is a group and its UserInfo entries are children.
 * Group rows show the organisation name, an arrow that reflects whether the group is expanded, and
 * an add-person button. Child rows show name, phone, a role marker and an edit icon. Both buttons
 * report through one OnAddPersonClickCallback: a null child means the add button of that group was
 * pressed, and a non-null child means that person's edit icon was pressed.
 */
package com.lorvetro.evop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.framework.user.OrgInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseExpandableAdapter;
import com.lorvetro.evop.ui.adapter.ListViewHolder;

public class PersonMgrAdapter extends AbsBaseExpandableAdapter<OrgInfo, UserInfo> {
    public PersonMgrAdapter(Context context) {
        super(context, R.layout.item_person_mgr_group, R.layout.item_person_mgr_child);
    }

    /**
     * Receives this adapter, the group and the person. The child is null when the click came from
     * a group's add button.
     */
    public interface OnAddPersonClickCallback {
        void onClick(ExpandableListAdapter adapter, OrgInfo group, UserInfo child);
    }

    /**
     * May stay null, in which case clicks on either button do nothing.
     */
    private OnAddPersonClickCallback onAddPersonClickCallback;

    public void setOnAddPersonClickCallback(OnAddPersonClickCallback onAddPersonClickCallback) {
        this.onAddPersonClickCallback = onAddPersonClickCallback;
    }

    @Override
    public void bindingGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent, ListViewHolder hd, final OrgInfo group) {
        ImageView arrowIv = (ImageView) hd.getView(R.id.arrowIv);
        TextView nameTv = (TextView) hd.getView(R.id.nameTv);
        View addPersonBtn = hd.getView(R.id.addPersonBtn);
        nameTv.setText(group.getName());
        addPersonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddPersonClickCallback != null) {
                    onAddPersonClickCallback.onClick(PersonMgrAdapter.this, group, null);
                }
            }
        });
        // The arrow is chosen from the isExpanded flag passed to this bind: a down arrow when the
        // group is open and a right arrow when it is closed.
        arrowIv.setImageResource(isExpanded ? R.drawable.ic_group_down_arrow : R.drawable.ic_group_right_arrow);
    }

    @Override
    public void bindingChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent, ListViewHolder hd, final UserInfo child) {
        TextView nameTv = (TextView) hd.getView(R.id.nameTv);
        TextView phoneTv = (TextView) hd.getView(R.id.phoneTv);
        ImageView roleIv = (ImageView) hd.getView(R.id.roleIv);
        ImageView editIv = (ImageView) hd.getView(R.id.editIv);
        nameTv.setText(child.getName());
        phoneTv.setText(child.getPhone());
        // INVISIBLE keeps the role icon's space in the layout when the user has no roles.
        // getRoleInfos must not return null.
        roleIv.setVisibility(child.getRoleInfos().isEmpty() ? View.INVISIBLE : View.VISIBLE);
        editIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddPersonClickCallback != null) {
                    // The group is looked up by position when the icon is clicked, not captured at
                    // bind time, so the callback gets whatever group the adapter holds at that
                    // position then.
                    onAddPersonClickCallback.onClick(PersonMgrAdapter.this, getGroup(groupPosition), child);
                }
            }
        });
    }
}
