/*
 * Holds a signed-in user's profile, token and role lists, and answers two role questions.
 * havePermissions checks whether the user holds any of a list of required roles, matching them by
 * application and role type. roleEquals compares two users' role lists as multisets, ignoring
 * order. String getters never return null. equals and hashCode use only the id, so a user can
 * serve as a key in sets and maps and be found again after a refresh. The role lists are handed
 * out and stored by reference, so a change a caller makes through them affects both role checks.
 */
package com.lorvetro.evop.framework.user;

import com.lorvetro.evop.utils.PinyinUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
    private String id; // 用户id
    private String account; // 账号
    private String name; // 姓名
    private String password; // 密码（MD5），为空表示未设置密码
    private String phone; // 手机号
    private String companyName; // 所属企业
    private String department; // 所属部门
    private String token;
    private String headerImageUrl; // 头像地址
    /**
     * Plain int with no range check; 0 until set.
     */
    private int points; // 积分
    /**
     * Write-only within this class: there is no getter, so it does not affect equals, toString or
     * the role checks.
     */
    private int sex; // 性别
    /**
     * Both lists start empty, so the getters are not null unless a setter passes null.
     */
    private List<RoleInfo> roleInfos = new ArrayList<>(); // 角色权限
    /**
     * Has no setter here. The getter returns this live list, so it is filled and read in place.
     */
    private List<RoleItemInfo> userTypeInfos = new ArrayList<>(); // 用户身份

    public UserInfo() {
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

    public String getAccount() {
        return account == null ? "" : account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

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
        // Built from getName(), so a null name is converted as "".
        return PinyinUtils.cn2Spell(getName());
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl == null ? "" : headerImageUrl;
    }

    public void setHeaderImageUrl(String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Returns the live list, not a copy. Adding to it changes what havePermissions and roleEquals
     * see.
     */
    public List<RoleInfo> getRoleInfos() {
        return roleInfos;
    }

    /**
     * Stores the reference as given. null is allowed, and both role checks treat a null list as
     * having no roles.
     */
    public void setRoleInfos(List<RoleInfo> roleInfos) {
        this.roleInfos = roleInfos;
    }

    public List<RoleItemInfo> getUserTypeInfos() {
        return userTypeInfos;
    }

    /**
     * 判断用户是否拥有所需角色之一
     *
     * @param roleInfos 所需角色列表，null或空表示不限角色
     * @return 是否有权限
     */
    public boolean havePermissions(List<RoleInfo> roleInfos) {
        // A required role is held when one of the user's roles has the same application id and
        // role type; role id and org are not compared. Holding any one required role is enough.
        if (roleInfos == null || roleInfos.isEmpty()) {
            // With no requirement every user passes, including one whose own role list is null.
            return true;
        }
        if (this.roleInfos == null) {
            // A user with no role list fails any non-empty requirement.
            return false;
        }
        for (RoleInfo required : roleInfos) {
            for (RoleInfo own : this.roleInfos) {
                // Example: required (app A, type 2) and own (app A, type 2, in another org) match
                // and return true at once; required (app A, type 3) against the same own role does
                // not match.
                if (required.getApplicationId().equals(own.getApplicationId())
                        && required.getRoleType().equals(own.getRoleType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断两个用户的角色是否相同
     *
     * @param other 另一个用户
     * @return 角色列表相同（不计顺序）时返回true
     */
    public boolean roleEquals(UserInfo other) {
        // Roles are matched with RoleInfo.equals, plus the driver car type, which decides the
        // orders a driver receives. Order does not matter.
        if (other == null) {
            return false;
        }
        // Null lists become empty lists, so two users who both have null or empty roles compare as
        // equal.
        List<RoleInfo> mine = roleInfos == null ? new ArrayList<RoleInfo>() : roleInfos;
        List<RoleInfo> theirs = other.roleInfos == null ? new ArrayList<RoleInfo>() : other.roleInfos;
        if (mine.size() != theirs.size()) {
            // Different sizes cannot match one to one, so this returns before the quadratic
            // search.
            return false;
        }
        // A working copy of the other user's roles. Each match is removed from it, so every role
        // on that side is used at most once.
        List<RoleInfo> unmatched = new ArrayList<>(theirs);
        for (RoleInfo r : mine) {
            int index = -1;
            for (int i = 0; i < unmatched.size(); i++) {
                RoleInfo t = unmatched.get(i);
                // Both the RoleInfo equality and the driver car type must agree. The loop takes
                // the first unused role that meets both.
                if (r.equals(t) && r.getDriverCarTypeId() == t.getDriverCarTypeId()) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                // A role with no unused partner means the lists differ. Example: mine [X, X]
                // against theirs [X, Y]. The first X consumes X, then the second X finds only Y
                // and returns false.
                return false;
            }
            // index is an int, so this overload removes by position, not by object.
            unmatched.remove(index);
        }
        return true;
    }

    /**
     * Users are equal by id alone, so a refreshed copy from the server matches the one already
     * shown. Users that never had an id set all share "" and compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        UserInfo that = (UserInfo) o;
        // Compares the null-safe ids, so a null id and "" are treated alike.
        return getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        // Hashes the same value equals compares, so equal users always share a hash.
        return getId().hashCode();
    }

    /**
     * For logs; the password and token are left out.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "id='" + getId() + '\'' +
                ", account='" + getAccount() + '\'' +
                ", name='" + getName() + '\'' +
                ", phone='" + getPhone() + '\'' +
                ", roles=" + roleInfos +
                "}";
    }
}
