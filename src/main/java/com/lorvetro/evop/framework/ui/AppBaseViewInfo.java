/*
 * Describes a named view that can build its View on demand. Equality, hashing and toString are
 * keyed on getName(), as in AppBaseActivity.
 */
package com.lorvetro.evop.framework.ui;

import android.content.Context;
import android.view.View;

import com.lorvetro.evop.framework.bis.AppBaseInfo;

public abstract class AppBaseViewInfo implements AppBaseInfo {

    /**
     * Subclasses build the View for the given context; each call may create a new view.
     */
    public abstract View createView(Context context);

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppBaseViewInfo that = (AppBaseViewInfo) o;

        // Equal only when the runtime class matches and the names are equal; a null name here is
        // compared as the empty string.
        String name = getName();
        if (name == null) name = "";
        return name.equals(that.getName());
    }

    @Override
    public int hashCode() {
        String name = getName();
        if (name == null) name = "";
        return name.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
