/*
 * Two-way string messaging between React Native and Cordova.
 */
package com.garvevik.circulator;

public interface ReactCordovaBridge {

    void postMessageToReactNative(String message);

    void postMessageToIonic(String message);

}
