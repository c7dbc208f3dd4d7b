/*
 * String keys shared across the app: broadcast action names for role, message and sign-error
 * events, and keys for message extras.
 */
package com.lorvetro.evop;

/**
 * 常量
 */

public interface Constant {
    String ROLE_INFO_CHANGE_ACTION = "roleInfoChangeAction";
    String MESSAGE_RECEIVED_ACTION = "MESSAGE_RECEIVED_ACTION";
    String MESSAGE_HAS_NEW_MSG_ACTION = "MESSAGE_HAS_NEW_MSG_ACTION";
    String SIGN_ERROR_ACTION = "signErrorAction";
    String KEY_MESSAGE = "message";
    String KEY_EXTRAS = "extras";
}
