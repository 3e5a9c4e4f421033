/*
 * Stand-in for React Native's PermissionAwareActivity, whose runtime cannot load on the JVM (see README).
 */
package com.facebook.react.modules.core;

public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
