/*
 * Response telling whether the user has signed in, with an int points value.
 */
package com.lorvetro.evop.framework.user;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * 是否已签到
 */
public interface IUserIsSignResponse extends IResponse {
    boolean isSign();

    int getPoints();
}
