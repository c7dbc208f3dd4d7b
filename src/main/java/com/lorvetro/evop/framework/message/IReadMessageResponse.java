package com.lorvetro.evop.framework.message;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * The class indicating the result of {@link IMessageManager#updateMessage(String, int, com.lorvetro.evop.framework.bis.ICallback)}
 *
 */
public interface IReadMessageResponse extends IResponse {
    
}
