package com.lorvetro.evop.framework.message;

import com.lorvetro.evop.framework.bis.IResponse;

import java.util.List;

/**
 * The class indicating the result of {@link IMessageManager#getMessageList(int, int, int, com.lorvetro.evop.framework.bis.ICallback)}
 *
 */
public interface IGetMessageListResponse extends IResponse {

    /**
     * The list of messages carried by a getMessageList result.
     */
    List<MessageInfo> getMessageInfoList();
}
