/*
 * Holds one organisation node of a tree: its id, name, parent id, child count and phone.
 * getNamePinyin converts the name with PinyinUtils for sorting, and toString exposes the name for
 * display. equals and hashCode both rest on the id alone, so a set or map holds one entry per id.
 */
package com.lorvetro.evop.framework.user;

import com.lorvetro.evop.utils.PinyinUtils;

import java.io.Serializable;

/**
 * 组织（企业/部门）信息
 */
public class OrgInfo implements Serializable {
    private int id; // 组织id
    private String name; // 组织名称
    /**
     * Links a node to its parent by id; the class does not check that the parent exists.
     */
    private int parentId; // 上级组织id
    private int nextNum; // 下级数量
    private String phone; // 联系电话

    public OrgInfo() {
    }

    public OrgInfo(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * String getters return "" for null.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Pinyin of the name, used for sorting. Never null: an empty name gives "".
     */
    public String getNamePinyin() {
        // The conversion runs on every call and is not cached, so a sort converts each name each
        // time it is compared unless the caller keeps the result.
        return PinyinUtils.cn2Spell(getName());
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setNextNum(int nextNum) {
        this.nextNum = nextNum;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    /**
     * Orgs are equal by numeric id alone, so a refreshed copy from the server matches the node
     * already shown. hashCode returns the id, so it agrees. Orgs that never had an id set all share
     * 0 and compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        OrgInfo that = (OrgInfo) o;
        return getId() == that.getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }

    /**
     * Returns the name, which is the text shown in pull-down lists and tab titles.
     */
    @Override
    public String toString() {
        return getName();
    }
}
