/*
 * Stand-in for the JavaScript bridge library (not served by the registries), our own small bridge.
 * The page sends through the JavaScript object NativeBridge: send(handlerName, data, callbackId)
 * to a native handler, respond(callbackId, data) to answer one of ours. Native messages reach the
 * page as one JSON object passed to window.nativeBridgeReceive: {handlerName, data, callbackId}
 * for a call, {responseId, responseData} for an answer.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    public static final String JS_OBJECT = "NativeBridge";
    public static final String PAGE_FUNCTION = "window.nativeBridgeReceive";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private BridgeHandler defaultHandler;
    private int lastCallbackId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Messages travel through this JavaScript interface object and through evaluateJavascript,
        // unlike the library, which loads its own bridge script into the page and passes messages
        // through intercepted URL loads.
        addJavascriptInterface(new PageInterface(), JS_OBJECT);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = String.valueOf(++lastCallbackId);
                callbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        toPage(message);
    }

    private void toPage(JSONObject message) {
        evaluateJavascript(PAGE_FUNCTION + "(" + message + ");", null);
    }

    private void onPageMessage(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        // With no handler registered for the name and no default set, the message is dropped
        // without an answer. The library instead starts with a DefaultHandler already in place.
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String responseData) {
                if (callbackId == null) {
                    return;
                }
                JSONObject message = new JSONObject();
                try {
                    message.put("responseId", callbackId);
                    message.put("responseData", responseData);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
                toPage(message);
            }
        });
    }

    /** The page calls these off the UI thread; each is handed on to it. */
    public class PageInterface {

        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            post(new Runnable() {
                @Override
                public void run() {
                    onPageMessage(handlerName, data, callbackId);
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callback = callbacks.remove(callbackId);
                    if (callback != null) {
                        callback.onCallBack(data);
                    }
                }
            });
        }
    }
}
