/*
 * Result type of serviceScore; it declares nothing beyond IResponse.
 */
package com.lorvetro.evop.framework.specialcar;

import com.lorvetro.evop.framework.bis.IResponse;

public interface IServiceScoreResponse extends IResponse {

}
