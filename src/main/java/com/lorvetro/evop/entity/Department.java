/*
 * Department is an organisation node that also serves as an expandable-list group whose children
 * are its members. Identity for equals and hashCode is the name alone, so two departments with
 * different ids but the same name collide in sets and maps.
 */
package com.lorvetro.evop.entity;

import com.lorvetro.evop.framework.user.OrgInfo;
import com.lorvetro.evop.framework.user.UserInfo;
import com.lorvetro.evop.ui.adapter.AbsBaseExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门：带成员列表的组织，用作人员列表的分组
 */
public class Department extends OrgInfo implements AbsBaseExpandableAdapter.Group<UserInfo> {
    /**
     * Returned directly by getChildren, so callers add and remove members on this very list.
     */
    private List<UserInfo> children = new ArrayList<>(); // 部门成员

    /**
     * @param id   部门id，为空表示新建部门，尚无id（id保持0）
     * @param name 部门名称
     */
    public Department(String id, String name) {
        super(name);
        if (id != null && id.length() > 0) {
            setId(Integer.parseInt(id));
        }
    }

    @Override
    public List<UserInfo> getChildren() {
        return children;
    }

    /**
     * Departments are equal by name, so adding a second department with an existing name is
     * detected as a duplicate.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        Department that = (Department) o;
        return getName().equals(that.getName());
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }
}
