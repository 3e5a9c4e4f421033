/*
 * Stand-in for React Native's DoubleTapReloadRecognizer, whose runtime cannot load on the JVM (see README).
 * Reloading JS is a developer-support feature, which this app keeps off.
 */
package com.facebook.react.devsupport;

public class DoubleTapReloadRecognizer {
}
