/*
 * Stand-in for React Native's Promise, whose runtime cannot load on the JVM (see README): answers a call from JS.
 */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, Throwable throwable);
}
