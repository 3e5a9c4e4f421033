/*
 * Stand-in for React Native's ReactApplication, whose runtime cannot load on the JVM (see README).
 */
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
