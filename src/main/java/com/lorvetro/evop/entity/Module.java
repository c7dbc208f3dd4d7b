/*
 * Describes one entry that the UI can show as an icon plus a name, and which leads to one of three
 * targets: an activity class, an action string, or a URL assembled from scheme, host and path.
 * Each constructor fills just one target, and the fields it skips stay null, or 0 for iconResId.
 * String getters turn null into "", so callers never see null text. equals and hashCode compare
 * only iconResId, name, activityClass and action. Two modules that differ only in url or
 * iconResName are therefore equal.
 */
package com.lorvetro.evop.entity;

import android.text.TextUtils;

/**
 * 通用模块
 */

public class Module {

    /**
     * Stays 0 when the module is built from a resource name.
     */
    private int iconResId;
    /**
     * Set only by the String-icon constructor or the setter; otherwise null, which getIconResName
     * reports as "".
     */
    private String iconResName;
    private String name;
    private Class<?> activityClass;
    private String action;
    /**
     * Not part of equals, hashCode or toString.
     */
    private String url;

    public Module(int iconResId, String name, Class<?> activityClass) {
        this.iconResId = iconResId;
        this.name = name;
        this.activityClass = activityClass;
    }

    public Module(int iconResId, String name, String action) {
        this.iconResId = iconResId;
        this.name = name;
        this.action = action;
    }

    public Module(int iconResId, String name, String scheme, String host, String path) {
        this.iconResId = iconResId;
        this.name = name;
        String url = scheme +
                (TextUtils.isEmpty(host) ? "" : "://" + host) +
                (TextUtils.isEmpty(path) ? "" : (path.startsWith("/") ? "" : "/") + path);
        this.url = url;
    }

    public Module(String iconResName, String name, String scheme, String host, String path) {
        this.iconResName = iconResName;
        this.name = name;
        // Same assembly as the icon-id constructor, so both icon forms yield identical URLs for
        // the same parts.
        String url = scheme +
                (TextUtils.isEmpty(host) ? "" : "://" + host) +
                (TextUtils.isEmpty(path) ? "" : (path.startsWith("/") ? "" : "/") + path);
        this.url = url;
    }

    public String getIconResName() {
        return iconResName == null ? "" : iconResName;
    }

    public void setIconResName(String iconResName) {
        this.iconResName = iconResName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    public String getAction() {
        return action == null ? "" : action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Module module = (Module) o;

        // Each nullable field matches when both sides are null or when equals holds, so two
        // modules with null actions and equal other fields compare equal.
        return iconResId == module.iconResId
                && (name != null ? name.equals(module.name) : module.name == null)
                && (activityClass != null ? activityClass.equals(module.activityClass) : module.activityClass == null)
                && (action != null ? action.equals(module.action) : module.action == null);

    }

    @Override
    public int hashCode() {
        // Folds in the same four fields as equals, using a multiplier of 31, so equal modules
        // always get equal hashes.
        int result = iconResId;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (activityClass != null ? activityClass.hashCode() : 0);
        result = 31 * result + (action != null ? action.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Module{" +
                "iconResId=" + iconResId +
                ", name='" + name + '\'' +
                ", activityClass=" + (activityClass == null ? "null" : activityClass.getName()) +
                ", action='" + action + '\'' +
                '}';
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
