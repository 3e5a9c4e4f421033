/*
 * Stand-in for React Native's ReadableArray, whose runtime cannot load on the JVM (see README): an array prop from JS.
 */
package com.facebook.react.bridge;

public interface ReadableArray {
    int getInt(int index);
}
