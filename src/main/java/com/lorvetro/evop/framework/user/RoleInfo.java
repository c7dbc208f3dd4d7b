/*
 * Holds one role a user has, with the application and organisation it applies to and a driver car
 * type. equals and hashCode combine the same four null-safe string fields, so hashed collections
 * keep one entry per combination. toString gives the role name for display.
 */
package com.lorvetro.evop.framework.user;

import java.io.Serializable;

/**
 * 角色信息。应用id和角色类型决定权限，组织id和名称表示该角色所属的组织
 */
public class RoleInfo implements Serializable {
    private String id; // 角色id
    private String roleType; // 角色类型
    private String roleName; // 角色名称
    private String applicationId; // 应用id
    private String applicationName; // 应用名称
    private String orgId; // 组织id
    private String orgName; // 组织名称
    /**
     * Reads 0 when it was never set.
     */
    private int driverCarTypeId; // 司机车型id

    public RoleInfo() {
    }

    /**
     * Only the name is set, so every other string reads "". Roles built this way therefore compare
     * equal to each other whatever name they carry.
     */
    public RoleInfo(String roleName) {
        this.roleName = roleName;
    }

    /**
     * String getters return "" for null.
     */
    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoleType() {
        return roleType == null ? "" : roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getRoleName() {
        return roleName == null ? "" : roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getApplicationId() {
        return applicationId == null ? "" : applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationName() {
        return applicationName == null ? "" : applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getOrgId() {
        return orgId == null ? "" : orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName == null ? "" : orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public int getDriverCarTypeId() {
        return driverCarTypeId;
    }

    public void setDriverCarTypeId(int driverCarTypeId) {
        this.driverCarTypeId = driverCarTypeId;
    }

    /**
     * Two roles are equal when role id, role type, application id and org id all match (null reads
     * as ""). Names and the driver car type are not part of equality, so the same role in the same
     * org counts as a duplicate however it was loaded.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        RoleInfo that = (RoleInfo) o;
        // Each field is compared through its getter, so a null on one side and "" on the other
        // count as equal.
        return getId().equals(that.getId()) && getRoleType().equals(that.getRoleType())
                && getApplicationId().equals(that.getApplicationId())
                && getOrgId().equals(that.getOrgId());
    }

    @Override
    public int hashCode() {
        // Combines, with a multiplier of 31, the same fields equals compares, in the same
        // null-to-"" form. Equal roles always get equal hashes, while roles that differ only in
        // orgId differ in the last term.
        int result = getId().hashCode();
        result = 31 * result + getRoleType().hashCode();
        result = 31 * result + getApplicationId().hashCode();
        result = 31 * result + getOrgId().hashCode();
        return result;
    }

    /**
     * Returns the role name, which is the text shown in pull-down lists.
     */
    @Override
    public String toString() {
        return getRoleName();
    }
}
