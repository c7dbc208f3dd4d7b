/*
 * Declares four message operations: paging through a message list, setting a message's status,
 * deleting a message by its id, and fetching the message types for a user and tenant. Each takes
 * an ICallback typed to its own response interface and returns an ICancelable.
 */
package com.lorvetro.evop.framework.message;

import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.bis.IManager;

public interface IMessageManager extends IManager {

	/**
	 * 获取消息列表<br>
	 */
	public ICancelable getMessageList(int rowStart,int pageSize, int rowEnd, ICallback<IGetMessageListResponse> iCallback);

	/**
	 * 更新消息状态<br>
	 * @param msgId 消息id
	 * @param msgStatus 消息状态
	 */
	public ICancelable updateMessage(String msgId, int msgStatus, ICallback<IReadMessageResponse> iCallback);

	/**
	 * 通过消息id删除一个消息<br>
	 */
	public ICancelable deleteMessageById(String id, ICallback<IDeleteMessageResponse> iCallback);

	/**
	 * 获取消息类型列表<br>
	 */
	public ICancelable getMessageTypeList(int userId, int tenantId, ICallback<IMessageTypeResponse> iCallback);
}
