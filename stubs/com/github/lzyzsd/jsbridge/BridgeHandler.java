/*
 * Stand-in for the JavaScript bridge library (not served by the registries), our own small bridge:
 * a native handler of the page's messages.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
