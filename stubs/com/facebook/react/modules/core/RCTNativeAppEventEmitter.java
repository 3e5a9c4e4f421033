/*
 * Stand-in for React Native's RCTNativeAppEventEmitter, whose runtime cannot load on the JVM (see README):
 * the JS module that receives events from native code.
 */
package com.facebook.react.modules.core;

public interface RCTNativeAppEventEmitter {
    void emit(String eventName, Object data);
}
