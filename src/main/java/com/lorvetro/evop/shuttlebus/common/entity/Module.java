/*
 * Describes one shuttle-bus feature entry for display: a name, an optional description and an icon
 * resource. Values are fixed at construction, with no setters. The getters replace a null name or
 * description with "".
 */
package com.lorvetro.evop.shuttlebus.common.entity;

/**
 * 班车功能模块：名称、说明和图标
 */
public class Module {
    private String name;
    private String desc;
    /**
     * Android drawable resource id, passed through unchanged; 0 is not rejected here.
     */
    private int iconResId;

    /**
     * desc stays null, so getDesc returns "".
     */
    public Module(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }

    public Module(String name, String desc, int iconResId) {
        this.name = name;
        this.desc = desc;
        this.iconResId = iconResId;
    }

    /**
     * String getters return "" for null.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public int getIconResId() {
        return iconResId;
    }
}
