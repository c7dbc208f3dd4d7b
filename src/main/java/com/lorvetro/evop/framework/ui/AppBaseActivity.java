/*
 * Base activity whose identity is the AppBaseInfo name: toString, equals and hashCode all use
 * getName(). Each instance holds the BisManagerHandle singleton, taken when the activity is
 * constructed.
 */
package com.lorvetro.evop.framework.ui;

import android.os.Bundle;

import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.bis.AppBaseInfo;
import com.lorvetro.evop.ui.fmk.BaseActivity;
import com.tencent.tauth.Tencent;

public abstract class AppBaseActivity extends BaseActivity implements AppBaseInfo{
    /**
     * Static, so one Tencent reference is shared by every activity that extends this class.
     */
    public static Tencent mTencent;
	private BisManagerHandle bisManagerHandle;

	public BisManagerHandle getBisManagerHandle() {
		return bisManagerHandle;
	}

	public AppBaseActivity() {
		// The handle is fetched in the constructor, so getBisManagerHandle() returns it even
		// before onCreate runs.
		bisManagerHandle = BisManagerHandle.getInstance();
	}

    @Override
    public String toString() {
        return getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppBaseActivity that = (AppBaseActivity) o;

        // Equality needs the same runtime class and equal names, e.g. two instances of one
        // subclass both named "home" are equal. A null name on this side is compared as the empty
        // string.
        String name = getName();
        if (name == null) name = "";
        return name.equals(that.getName());
    }

    @Override
    public int hashCode() {
        String name = getName();
        // A null name hashes like an empty name, so equal names always give equal hash codes.
        if (name == null) name = "";
        return name.hashCode();
    }
}
