package com.lorvetro.evop.framework.message;

import com.lorvetro.evop.framework.bis.IResponse;

/**
 * The class indicating the result of {@link IMessageManager#deleteMessageById(String, com.lorvetro.evop.framework.bis.ICallback)}
 *
 */
public interface IDeleteMessageResponse extends IResponse {
    
}
