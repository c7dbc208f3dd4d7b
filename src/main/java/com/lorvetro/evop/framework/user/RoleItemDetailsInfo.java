/*
 * Holds one name and value pair from an identity's details. Both are set once in the constructor
 * and have no setters. The pair is Serializable, so it can be written out together with the
 * objects that contain it.
 */
package com.lorvetro.evop.framework.user;

import java.io.Serializable;

/**
 * 身份详情中的一项，名称和值
 */
public class RoleItemDetailsInfo implements Serializable {
    private String name;
    private String value;

    public RoleItemDetailsInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Both getters return "" for null.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public String getValue() {
        return value == null ? "" : value;
    }
}
