/*
 * Serializable holder for one role application: an icon resource id, a type string and a list of
 * detail entries. equals and hashCode use only the icon id and the type read through getType, so a
 * null type counts the same as "". The detail list plays no part in equality, so two items with
 * different details compare as equal.
 */
package com.lorvetro.evop.framework.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存每个角色应用的信息
 */
public class RoleItemInfo implements Serializable {

    /**
     * Leaves type null and iconResId 0; getType then reports "".
     */
    public RoleItemInfo() {
    }

    public RoleItemInfo(int iconResId, String type) {
        this.iconResId = iconResId;
        this.type = type;
    }

    public RoleItemInfo(String type) {
        this.type = type;
    }

    private int iconResId;
    private String type;

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Starts as an empty ArrayList, so the getter never returns null unless setRoleItemInfos is
     * given null.
     */
    private List<RoleItemDetailsInfo> roleItemInfos = new ArrayList<>();

    public List<RoleItemDetailsInfo> getRoleItemInfos() {
        return roleItemInfos;
    }

    /**
     * Replaces the list reference held by this item.
     */
    public void setRoleItemInfos(List<RoleItemDetailsInfo> roleItemInfos) {
        this.roleItemInfos = roleItemInfos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // The getClass comparison makes an instance of a subclass never equal to a RoleItemInfo.
        if (o == null || getClass() != o.getClass())
            return false;

        RoleItemInfo that = (RoleItemInfo) o;
        // Example: new RoleItemInfo("a") equals new RoleItemInfo(0, "a"), since the icon defaults
        // to 0 and the detail lists are ignored.
        return getIconResId() == that.getIconResId() && getType().equals(that.getType());
    }

    @Override
    public int hashCode() {
        // Reads the same two getters as equals, so equal items hash alike; a null type hashes as
        // "".
        int result = getIconResId();
        result = 31 * result + getType().hashCode();
        return result;
    }
}
