/*
 * Stand-in for the JavaScript bridge library (not served by the registries), our own small bridge:
 * answers a message with nothing, so the page is not left waiting.
 */
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        // Answers null, unlike the library's fixed text reply.
        function.onCallBack(null);
    }
}
