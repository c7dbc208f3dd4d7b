/*
 * Issues the message-center calls to the server. Each method builds an HttpRequest for one
 * endpoint path and pairs it with a new response object that the reply is parsed into. The
 * caller's callback is wrapped in an HttpCallback. The method then adds its parameters, starts the
 * form POST and returns a handle whose cancel forwards to that request. No state is kept between
 * calls, because every call owns its own request and response.
 */
package com.lorvetro.evop.bis.message;

import com.lorvetro.evop.bis.http.HttpCallback;
import com.lorvetro.evop.bis.http.HttpRequest;
import com.lorvetro.evop.framework.bis.ICallback;
import com.lorvetro.evop.framework.bis.ICancelable;
import com.lorvetro.evop.framework.message.IDeleteMessageResponse;
import com.lorvetro.evop.framework.message.IGetMessageListResponse;
import com.lorvetro.evop.framework.message.IMessageManager;
import com.lorvetro.evop.framework.message.IMessageTypeResponse;
import com.lorvetro.evop.framework.message.IReadMessageResponse;

public class MessageManager implements IMessageManager {

    @Override
    public ICancelable getMessageTypeList(int page, int pageSize,
                                          ICallback<IMessageTypeResponse> callback) {

        // A fresh MessageTypeResponse per call keeps one reply's entries out of the next, since
        // its list only grows as parse adds to it.
        final HttpRequest request = new HttpRequest<>(
                "messageCenter/messageTypeList", new MessageTypeResponse(),
                new HttpCallback<>(callback));

        // page and pageSize are passed through as given. No range check is made here, so zero or
        // negative values reach the request unchanged.
        request.addParams("page", page);
        request.addParams("pageSize", pageSize);

        request.formPost();
        // The anonymous ICancelable captures the final request, so the caller can cancel it after
        // this method has returned. It holds no other state.
        return new ICancelable() {

            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable getMessageList(int page, int pageSize, int messageType,
                                      ICallback<IGetMessageListResponse> callback) {

        final HttpRequest request = new HttpRequest<>(
                "messageCenter/messageList", new GetMessageListResponse(),
                new HttpCallback<>(callback));

        request.addParams("page", page);
        request.addParams("pageSize", pageSize);
        request.addParams("messageType", messageType);

        request.formPost();
        return new ICancelable() {

            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable updateMessage(String messageTypes, int status,
                                     ICallback<IReadMessageResponse> callback) {

        // The reply is parsed into ReadMessageResponse, whose parse reads nothing, so only state,
        // msg and systemTime reach the callback.
        final HttpRequest request = new HttpRequest<>(
                "messageCenter/updateMessage", new ReadMessageResponse(),
                new HttpCallback<>(callback));

        // messageTypes is a single string and is sent unchanged; this method does no splitting or
        // joining.
        request.addParams("messageTypes", messageTypes);
        request.addParams("status", status);
        request.formPost();
        return new ICancelable() {

            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

    @Override
    public ICancelable deleteMessageById(String listOrderId,
                                         ICallback<IDeleteMessageResponse> callback) {

        // As with updateMessage, the callback gets only the status fields, because
        // DeleteMessageResponse reads nothing from the data object.
        final HttpRequest request = new HttpRequest<>(
                "messageCenter/deleteMessageById", new DeleteMessageResponse(),
                new HttpCallback<>(callback));

        request.addParams("listOrderId", listOrderId);

        request.formPost();
        return new ICancelable() {

            @Override
            public void cancel() {
                request.cancel();
            }
        };
    }

}
