/*
 * Daily sign-in response giving the points earned by signing and the points total.
 */
package com.lorvetro.evop.framework.user;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * 每日签到
 */
public interface ISignInResponse extends IResponse {
    int getSignPoints();

    int getTotalPoints();
}
