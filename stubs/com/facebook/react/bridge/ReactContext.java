/*
 * Stand-in for React Native's ReactContext, whose JS engine and C++ bridge cannot load on the JVM
 * (see README). It keeps the native modules and view managers that the packages made, and with no
 * JS here, every call bound for a JS module is written to the log with its arguments.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private static final String TAG = "ReactNativeJS";

    private final Map<Class<?>, NativeModule> mNativeModules = new HashMap<>();
    private final Map<String, ViewManager> mViewManagers = new HashMap<>();

    public ReactContext(Context base) {
        super(base);
    }

    public void addNativeModule(NativeModule module) {
        mNativeModules.put(module.getClass(), module);
    }

    public void addViewManager(ViewManager viewManager) {
        mViewManagers.put(viewManager.getName(), viewManager);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        return moduleInterface.cast(mNativeModules.get(moduleInterface));
    }

    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }

    public <T> T getJSModule(final Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
                (proxy, method, args) -> {
                    Log.i(TAG, "JS call " + jsInterface.getSimpleName() + "." + method.getName()
                            + Arrays.deepToString(args));
                    return null;
                }));
    }
}
