/*
 * Pairs a reminder distance code with its display label; getters turn null into an empty string,
 * and equality and hashing compare only the name.
 */
package com.lorvetro.evop.framework.shuttlebus;

import java.io.Serializable;

public class RemindDistanceInfo implements Serializable {

    private String name;
    private String value;

    /**
     * Stores both fields as given, without the code-to-label mapping that setValue applies.
     */
    public RemindDistanceInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public RemindDistanceInfo() {
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value == null ? "" : value;
    }

    public void setValue(String value) {
        this.value = value;
        // Only codes "0" to "5" set the name, e.g. "3" gives "3站"; any other value keeps the
        // previous name.
        if ("0".equals(value)) {
            name = "即将到站";
        } else if ("1".equals(value)) {
            name = "1站";
        } else if ("2".equals(value)) {
            name = "2站";
        } else if ("3".equals(value)) {
            name = "3站";
        } else if ("4".equals(value)) {
            name = "4站";
        } else if ("5".equals(value)) {
            name = "5站";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RemindDistanceInfo that = (RemindDistanceInfo) o;

        // Entries with the same label are equal even when their values differ.
        return getName().equals(that.getName());
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }
}
