/*
 * Stand-in for React Native's PermissionListener, whose runtime cannot load on the JVM (see README).
 */
package com.facebook.react.modules.core;

public interface PermissionListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
