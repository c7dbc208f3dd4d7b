/*
 * Result type for resetPassword, adding nothing beyond IResponse itself.
 */
package com.lorvetro.evop.framework.login;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IResetPasswordResponse extends IResponse {
}
