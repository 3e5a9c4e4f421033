/*
 * Stand-in for React Native's ReadableMap, whose runtime cannot load on the JVM (see README): an object prop from JS.
 */
package com.facebook.react.bridge;

public interface ReadableMap {
    double getDouble(String name);

    boolean getBoolean(String name);
}
