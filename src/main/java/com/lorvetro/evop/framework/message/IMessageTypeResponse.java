package com.lorvetro.evop.framework.message;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

/**
 * The class indicating the result of {@link IMessageManager#getMessageTypeList(int, int, com.lorvetro.evop.framework.bis.ICallback)}
 *
 */
public interface IMessageTypeResponse extends IResponse {

    /**
     * The message types carried by a getMessageTypeList result.
     */
    List<MessageType> getMessageTypeList();
}
