/*
 * Sends SmartFox requests one at a time. send queues each request with its listener and starts it
 * if nothing is in flight. sendRequest installs a wrapping onRequestListener whose non-null value
 * marks the request as in flight. Either wrapper callback notifies the caller, clears that
 * listener and starts the next queued request. The default Sender only transmits, so completion
 * normally comes from the EventHandler. It receives events registered in the constructor, moved
 * onto the event loop by SmartFoxSyncedEventListener, together with the current listener, and
 * decides when to report success or failure.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.utils.EventLoop;
import com.taltator.smarty.sdk.internal.utils.Pair;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.IRequest;

class SmartFoxSyncRequest {
    private SmartFox smartFox;
    /**
     * Non-null exactly while a request awaits its outcome; it also serves as the busy flag read by
     * isSending.
     */
    private OnRequestListener onRequestListener;
    private EventLoop.Handler handler;
    /**
     * FIFO of requests waiting behind the one in flight, each paired with its caller's listener,
     * which may be null.
     */
    private Queue<Pair<IRequest, OnRequestListener>> queue;
    private Sender sender;
    private IEventListener smartFoxListener;
    private EventHandler eventHandler;

    private static final Logger logger = LoggerFactory.getLogger(SmartFoxSyncRequest.class);

    public interface EventHandler {
        public void handleEvent(String eventType, Map<String, Object> eventArguments, OnRequestListener onRequestListener);
    }

    public interface OnRequestListener {
        public void onRequestFailed(Error error);
        public void onRequestSuccess(ISFSObject params);
    }

    public interface Sender {
        public void sendRequest(SmartFox smartFox, IRequest request, OnRequestListener onRequestListener);
    }

    public SmartFoxSyncRequest(SmartFox smartFox, EventLoop.Handler handler, List<String> events) {
        this.smartFox = smartFox;
        this.queue = new LinkedList<>();
        this.handler = handler;
        // Ignores the listener: with this sender, a request only finishes when the EventHandler
        // calls the listener it is given.
        this.sender = new Sender() {
            @Override
            public void sendRequest(SmartFox smartFox, IRequest request,
                                        OnRequestListener onRequestListener) {
                smartFox.send(request);
            }
        };
        this.smartFoxListener = createSmartFoxListener();

        // Every listed event type shares one synced listener instance.
        for (String event : events) {
            this.smartFox.addEventListener(event, this.smartFoxListener);
        }
    }

    public void send(final IRequest request, final OnRequestListener listener) {
        queue.add(new Pair<>(request, listener));
        // With request A in flight, send(B) only queues B; B goes out from onSendFinished after
        // A's listener has fired.
        if (!isSending()) {
            sendNext();
        }
    }

    private boolean isSending() {
        return (onRequestListener != null);
    }

    private void sendNext() {
        // This guard makes sendNext a no-op while busy or when the queue is empty.
        if (queue.size() == 0 || isSending()) {
            return;
        }

        Pair<IRequest, OnRequestListener> ret = queue.remove();
        sendRequest(ret.first, ret.second);
    }

    private void sendRequest(final IRequest request, final OnRequestListener listener) {
        // Assigned before sending, so a sender or event that completes synchronously already finds
        // the request in flight and a listener to call.
        onRequestListener = new OnRequestListener() {
            @Override
            public void onRequestFailed(Error error) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Received error response. request: {}, error: {}", request.toString(), error.getDump(true));
                }
                if (listener != null) {
                    listener.onRequestFailed(error);
                }
                // Runs after the caller's callback, so a send made inside that callback is queued
                // instead of overtaking the finishing request.
                onSendFinished();
            }

            @Override
            public void onRequestSuccess(ISFSObject params) {
                if (logger.isTraceEnabled()) {
                    logger.trace("Received success response. request: {}, response: {}", request.toString(), params.getDump(true));
                }
                if (listener != null) {
                    listener.onRequestSuccess(params);
                }
                onSendFinished();
            }
        };

        if (logger.isTraceEnabled()) {
            logger.trace("Send request. dump: {}", request.toString());
        }
        if (sender != null) {
            sender.sendRequest(smartFox, request, onRequestListener);
        } else {
            // With no sender, the request fails at once with an internal error, which also moves
            // the queue on.
            logger.error("Sender is null.");
            onRequestListener.onRequestFailed(Error.createInternalError());
        }
    }

    private void onSendFinished() {
        // Cleared before sendNext, or the busy check would stall the queue forever.
        onRequestListener = null;
        sendNext();
    }

    private IEventListener createSmartFoxListener() {
        return new SmartFoxSyncedEventListener(handler, new IEventListener() {
            @Override
            public void dispatch(BaseEvent baseEvent) throws SFSException {
                // events are only forwarded while a request is in flight
                if (isSending() && eventHandler != null) {
                    // Passing the in-flight listener lets the handler complete the current request
                    // from a server event.
                    eventHandler.handleEvent(baseEvent.getType(), baseEvent.getArguments(), onRequestListener);
                }
            }
        });
    }

    public Sender getSender() {
        return sender;
    }

    public void setSender(Sender sender) {
        // Affects only requests sent after the change.
        this.sender = sender;
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }
}
