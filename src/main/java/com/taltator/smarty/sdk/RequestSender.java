/*
 * Sends each request as a SmartFox extension request tagged with a sequential id, and hands
 * responses to their handlers strictly in send order. A response arriving early is parked in
 * responsesById until every earlier id has its response. The SmartFox events are routed through
 * SmartFoxSyncedEventListener with the given handler. Login resets the counters and drops pending
 * requests silently, while logout and connection loss give every pending request a disconnected
 * error first.
 */
package com.taltator.smarty.sdk;

import com.taltator.smarty.sdk.internal.utils.EventLoop;
import com.taltator.smarty.sdk.internal.utils.SparseArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.requests.ExtensionRequest;

/**
 * Sends extension request via SmartFox client and gets extension responses with keeping the order.
 * This class is responsible to keep the order by waiting other responses.
 */
class RequestSender {
	private static final Logger logger = LoggerFactory.getLogger(RequestSender.class);

	private static final String PARAM_REQUEST_ID = "requestId";

	private SmartFox smartFox;
	private EventLoop.Handler handler;
	
	/**
	 * Id the next sent request will get; equals the number of requests sent since the last reset.
	 */
	private int nextRequestId;
	/**
	 * Oldest id whose response has not yet been delivered; ids from here up to nextRequestId - 1
	 * are pending in requestsById.
	 */
	private int nextResponseId;
	private SparseArray<Request> requestsById;
	private SparseArray<Response> responsesById;

	private IEventListener smartFoxEventListener;


	/**
	 * Constructor of RequestSender
	 *
	 * @param smartFox SmartFox client
	 * @param handler handler for sync calls
	 */
	public RequestSender(SmartFox smartFox, EventLoop.Handler handler) {
		this.smartFox = smartFox;
		this.handler = handler;

		nextRequestId = 0;
		nextResponseId = 0;
		requestsById = new SparseArray<>();
		responsesById = new SparseArray<>();

		smartFoxEventListener = createSmartFoxEventListener();
		
		this.smartFox.addEventListener(SFSEvent.EXTENSION_RESPONSE, smartFoxEventListener);
		this.smartFox.addEventListener(SFSEvent.LOGIN, smartFoxEventListener);
		this.smartFox.addEventListener(SFSEvent.LOGOUT, smartFoxEventListener);
		this.smartFox.addEventListener(SFSEvent.CONNECTION_LOST, smartFoxEventListener);
	}

	/**
	 * Sends request via SmartFox client.
	 * 
	 * @param request a request
	 */
	public void sendRequest(Request request) {
		String requestName = request.getName();
		ISFSObject requestParams = request.getParams();

		// After sending three requests the ids are 0, 1 and 2 and nextRequestId is 3.
		int requestId = nextRequestId;
		nextRequestId++;

		logger.trace("Send request. requestId: {}, request: {}", requestId, request);

		// Writes the id into the caller's own params object; handleExtensionResponse reads the
		// same key from a response to find the request.
		requestParams.putInt(PARAM_REQUEST_ID, requestId);
		requestsById.put(requestId, request);

		smartFox.send(new ExtensionRequest(requestName, requestParams));
	}


	/**
	 * Creates smartfox event listener.
	 * 
	 * @return a smartfox event listener
	 */
	private IEventListener createSmartFoxEventListener() {
		return new SmartFoxSyncedEventListener(handler, new IEventListener() {

			@Override
			public void dispatch(BaseEvent event) throws SFSException {
				String type = event.getType();
				
				if (type.equals(SFSEvent.EXTENSION_RESPONSE)) {
					// The event carries the command name under "cmd" and the response object under
					// "params".
					String command = (String) event.getArguments().get("cmd");
					ISFSObject params = (ISFSObject) event.getArguments().get("params");
					
					handleExtensionResponse(command, params);
					
				} else if (type.equals(SFSEvent.LOGIN)) {
					handleLogin();
				} else if (type.equals(SFSEvent.LOGOUT)) {
					handleLogout();
				} else if (type.equals(SFSEvent.CONNECTION_LOST)) {
					handleConnectionLost();
				}
			}
		});
	}

	/**
	 * Handles network response.
	 * 
	 * @param command command of response ("requestName"+"Success" or "requestName"+"Failed")
	 * @param params parameters of response, including requestId.
	 */
	private void handleExtensionResponse(String command, ISFSObject params) {
		// Responses with no id, or with an id no longer pending (delivered or cleared), are
		// ignored.
		if (params.containsKey(PARAM_REQUEST_ID)) {
			int requestId = params.getInt(PARAM_REQUEST_ID);

			Request request = requestsById.get(requestId);
			if (request != null) {
				boolean receivedResponse = false;
				boolean responseSuccess = false;
				ISFSObject responseParams = null;

				// For a request named "foo", "fooSuccess" and "fooFailed" are the only accepted
				// commands.
				if (command.equals(request.getName() + "Success")) {
					receivedResponse = true;
					responseSuccess = true;
					responseParams = params;
				} else if (command.equals(request.getName() + "Failed")) {
					receivedResponse = true;
					responseSuccess = false;
					responseParams = params;
				} else {
					logger.warn("Unexpected response. name: {}", command);
				}

				if (receivedResponse) {
					Response response;
					if (responseSuccess) {
						response = new Response(responseParams, null);
					} else {
						// A failure carries its details in the "error" sub-object of the params.
						response = new Response(null, new Error(responseParams.getSFSObject("error")));
					}

					logger.trace("Received response. requestId: {}, request: {}, response: {}", requestId, request, response);

					// Stored even when earlier responses are still missing;
					// processResponsesInOrder decides whether it can be delivered yet.
					responsesById.put(requestId, response);
					processResponsesInOrder();
				}
			}
		}
	}
	
	/**
	 * Processes responses as the same order of requests.
	 */
	private void processResponsesInOrder() {
		// With ids 0, 1 and 2 sent and response 1 arriving first, the loop stops at missing 0;
		// when 0 arrives it delivers 0 then 1 and stops at 2.
		while (true) {
			
			if (nextResponseId == nextRequestId) {
				break;
			}
			
			int requestId = nextResponseId;
			
			Response response = responsesById.get(requestId);
			
			if (response == null) {
				logger.debug("Response not yet received. Waiting for response with requestId: {}", requestId);
				break;
			}

			Request request = requestsById.get(requestId);

			logger.trace("Process response. requestId: {}, request: {}, response: {}", requestId, request, response);

			// State is cleared and advanced before the handler runs, so a handler that sends
			// another request sees consistent counters.
			requestsById.remove(requestId);
			responsesById.remove(requestId);
			
			nextResponseId++;
			
			if (request.getResponseHandler() != null) {
				request.getResponseHandler().onResponse(request, response);
			}
		}
	}

	/**
	 * Handles login
	 * 
	 * Reset counters.
	 */
	private void handleLogin() {
		logger.trace("Login. Reset counters");
		
		// Pending requests are dropped here without calling their handlers.
		nextRequestId = 0;
		nextResponseId = 0;
		requestsById.clear();
		responsesById.clear();
	}

	/**
	 * Handles logout
	 * 
	 * Ignore the remaining requests.
	 */
	private void handleLogout() {
		logger.trace("Logout. Ignoring remaining requests.");

		handleDisconnection();
	}

	/**
	 * Handles connection lost
	 * 
	 * Ignore the remaining requests.
	 */
	private void handleConnectionLost() {
		logger.trace("Connection lost. Ignoring remaining requests.");

		handleDisconnection();
	}

	private void handleDisconnection() {
		// Every pending request, including one whose response was already received but held for an
		// earlier id, gets a disconnected error instead.
		for (int i = 0; i < requestsById.size(); i++) {
			Request request = requestsById.valueAt(i);

			Response response = new Response(null, Error.disconnectedError());
			if (request.getResponseHandler() != null) {
				request.getResponseHandler().onResponse(request, response);
			}
		}

		// Ids restart at 0 for the next request.
		nextRequestId = 0;
		nextResponseId = 0;
		requestsById.clear();
		responsesById.clear();
	}
}
