/*
 * Stand-in for the JavaScript bridge library (not served by the registries), our own small bridge:
 * receives the answer to one message.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
