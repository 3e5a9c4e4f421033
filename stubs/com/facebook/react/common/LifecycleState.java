/*
 * Stand-in for React Native's LifecycleState, whose runtime cannot load on the JVM (see README).
 */
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED,
}
