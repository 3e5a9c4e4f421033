/*
 * Stand-in for React Native's NativeModule, whose runtime cannot load on the JVM (see README).
 */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
