/*
 * Serializable code-and-name pair for an execution department, returned by dispatchOrgQuery.
 * Equality and the hash use the code alone.
 */
package com.lorvetro.evop.framework.logistics;

import java.io.Serializable;

public class DispatchOrgInfo implements Serializable {

    private String dispatchorgCode;
    private String dispatchorgName;

    public DispatchOrgInfo() {
    }

    public DispatchOrgInfo(String dispatchorgCode, String dispatchorgName) {
        this.dispatchorgCode = dispatchorgCode;
        this.dispatchorgName = dispatchorgName;
    }

    public String getDispatchorgCode() {
        return dispatchorgCode == null ? "" : dispatchorgCode;
    }

    public void setDispatchorgCode(String dispatchorgCode) {
        this.dispatchorgCode = dispatchorgCode;
    }

    public String getDispatchorgName() {
        return dispatchorgName == null ? "" : dispatchorgName;
    }

    public void setDispatchorgName(String dispatchorgName) {
        this.dispatchorgName = dispatchorgName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DispatchOrgInfo that = (DispatchOrgInfo) o;

        // getDispatchorgCode maps null to an empty string, so this comparison never throws and a
        // null code equals an empty one. hashCode agrees, giving 0 for both.
        return getDispatchorgCode().equals(that.getDispatchorgCode());

    }

    @Override
    public int hashCode() {
        return getDispatchorgCode().hashCode();
    }

    @Override
    public String toString() {
        // Returns the raw name field without the empty-string fallback, so it yields null when no
        // name was set.
        return dispatchorgName;
    }
}
