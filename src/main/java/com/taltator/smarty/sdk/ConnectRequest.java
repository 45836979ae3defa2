/*
 * Opens the SmartFox connection through a SmartFoxSyncRequest, with this class registered as both
 * its sender and its event handler for the CONNECTION event. connect packs address and port into a
 * ConnectRequestWrapper; sendRequest unpacks them, refuses when already connected or connecting,
 * and calls SmartFox.connect. handleEvent turns the event's success flag into success or failure
 * on the request listener, which connect maps onto OnConnectListener.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.utils.EventLoop;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sfs2x.client.ISmartFox;
import sfs2x.client.SmartFox;
import sfs2x.client.bitswarm.IMessage;
import sfs2x.client.bitswarm.Message;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.exceptions.SFSValidationException;
import sfs2x.client.requests.IRequest;

class ConnectRequest implements SmartFoxSyncRequest.Sender, SmartFoxSyncRequest.EventHandler {
    private static final Logger logger = LoggerFactory.getLogger(ConnectRequest.class);

    private SmartFoxSyncRequest smartFoxRequest;

    public ConnectRequest(SmartFox smartFox, EventLoop.Handler handler) {
        // CONNECTION is the only event listed, and handleEvent acts on that type alone.
        List<String> events = new ArrayList<>();
        events.add(SFSEvent.CONNECTION);

        smartFoxRequest = new SmartFoxSyncRequest(smartFox, handler, events);
        smartFoxRequest.setSender(this);
        smartFoxRequest.setEventHandler(this);
    }

    public void connect(String serverAddress, int serverPort, final OnConnectListener listener) {
        ConnectRequestWrapper connectRequest = new ConnectRequestWrapper(serverAddress, serverPort);
        smartFoxRequest.send(connectRequest, new SmartFoxSyncRequest.OnRequestListener() {
            @Override
            public void onRequestSuccess(ISFSObject params) {
                if (listener != null) {
                    listener.onConnectSuccess();
                }
            }

            @Override
            public void onRequestFailed(Error error) {
                if (listener != null) {
                    listener.onConnectFailed(error);
                }
            }
        });
    }

    @Override
    public void sendRequest(SmartFox smartFox, IRequest request, SmartFoxSyncRequest.OnRequestListener onRequestListener) {
        // A connect while already connected, or while connecting, fails at once with an internal
        // error and never reaches SmartFox.connect.
        if (smartFox.isConnected()) {
            logger.warn("Trying to connect while connected.");
            if (onRequestListener != null) {
                onRequestListener.onRequestFailed(Error.createInternalError());
            }
            return;
        }
        if (smartFox.isConnecting()) {
            logger.warn("Trying to connect while connecting.");
            if (onRequestListener != null) {
                onRequestListener.onRequestFailed(Error.createInternalError());
            }
            return;
        }
        // The cast holds for requests built by connect; address and port are read back from the
        // message content.
        ConnectRequestWrapper connectRequest = (ConnectRequestWrapper) request;
        ISFSObject content = connectRequest.getMessage().getContent();

        String serverAddress = content.getUtfString(ConnectRequestWrapper.SERVER_ADDRESS);
        int serverPort = content.getInt(ConnectRequestWrapper.SERVER_PORT);
        logger.debug("Send connect. address: {}, port: {}, blueBox: {}", serverAddress, serverPort, smartFox.useBlueBox());

        smartFox.connect(serverAddress, serverPort);
    }

    @Override
    public void handleEvent(String type, Map<String, Object> arguments, SmartFoxSyncRequest.OnRequestListener onRequestListener) {
        if (type.equals(SFSEvent.CONNECTION)) {
            // Success only when the argument equals Boolean true; any other value takes the
            // failure branch.
            boolean success = arguments.get("success").equals(true);

            if (success) {
                logger.trace("Connected.");

                if (onRequestListener != null) {
                    // An empty SFSObject is passed, because a connection yields no data.
                    onRequestListener.onRequestSuccess(new SFSObject());
                }
            } else {
                logger.trace("Connection failed.");
                if (onRequestListener != null) {
                    // The failure carries only an internal error; the event's other arguments are
                    // not passed on.
                    onRequestListener.onRequestFailed(Error.createInternalError());
                }
            }
        }
    }

    /**
     * Carries address and port in its message content so they can travel as an IRequest; the
     * remaining IRequest methods return fixed values or do nothing.
     */
    private class ConnectRequestWrapper implements IRequest {
        public static final String SERVER_ADDRESS = "ServerAddress";
        public static final String SERVER_PORT = "ServerPort";

        private IMessage message = new Message();

        public ConnectRequestWrapper(String serverAddress, int serverPort) {
            ISFSObject content = new SFSObject();
            content.putUtfString(SERVER_ADDRESS, serverAddress);
            content.putInt(SERVER_PORT, serverPort);
            message.setContent(content);
        }

        @Override
        public IMessage getMessage() {
            return message;
        }

        @Override
        public int getTargetController() {
            return 0;
        }

        @Override
        public boolean isEncrypted() {
            return false;
        }

        @Override
        public void setEncrypted(boolean b) {

        }

        @Override
        public void setTargetController(int i) {
        }

        @Override
        public void execute(ISmartFox iSmartFox) throws SFSException {

        }

        @Override
        public void validate(ISmartFox iSmartFox) throws SFSValidationException {

        }
    }

    public interface OnConnectListener {
        void onConnectSuccess();

        void onConnectFailed(Error error);
    }
}
