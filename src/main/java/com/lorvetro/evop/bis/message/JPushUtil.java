/*
 * Keeps the JPush alias in step with the logged-in user by reading the stored user through
 * BisManagerHandle and passing its id, or an empty alias, to the SDK.
 */
package com.lorvetro.evop.bis.message;

import com.lorvetro.evop.EvopApp;
import com.lorvetro.evop.framework.BisManagerHandle;
import com.lorvetro.evop.framework.user.UserInfo;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush helpers: the push alias follows the logged-in user, so pushes can be addressed to a user
 * id.
 */
public final class JPushUtil {
    /**
     * Sequence number handed to JPush with each alias request; every call uses the next one.
     */
    private static int sequence;

    private JPushUtil() {
    }

    /**
     * Sets the alias to the id of the locally stored user. Without a user (logged out) the alias
     * is set to "", which clears it.
     */
    public static void setAlias() {
        UserInfo userInfo = BisManagerHandle.getInstance().getUserManager().getLocalUserInfo();
        String alias = "";
        if (userInfo != null && !isEmpty(userInfo.getId())) {
            alias = userInfo.getId();
        }
        // Pre-increment makes the first call use 1 and each later call a new number.
        JPushInterface.setAlias(EvopApp.getInstance(), ++sequence, alias);
    }

    /**
     * True for null, "" and strings of only whitespace.
     */
    public static boolean isEmpty(String s) {
        // trim() makes a string of spaces count as empty, so a blank user id clears the alias.
        return s == null || s.trim().length() == 0;
    }
}
