/*
 * Registers the native modules and view managers for React Native. MainActivity may set the
 * Cordova bridge and status bar height before React Native calls createNativeModules, so those
 * values are stored here and handed to the modules when they are created. Each call to
 * createNativeModules builds new module instances and replaces the stored references.
 */
package com.garvevik.reactnative;

import android.util.Log;

import com.garvevik.circulator.MaskedViewManager;
import com.garvevik.circulator.ReactCordovaBridge;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Accumulates any/all modules related to React Native bridging.
 *
 * Holds the status bar height and the Cordova bridge when they arrive before the native
 * modules exist, and hands them on when the modules are created.
 */
public class CSTReactPackage implements ReactPackage
{
    public static final String TAG = "CSTReactPackage";

    private IonicMessaging mIonicMessaging;
    private StatusBarModule mStatusBarModule;
    private ClockFormatModule mClockFormatModule;
    private ReactCordovaBridge cachedReactCordovaBridge = null;
    /**
     * Null means no height has been set yet.
     */
    private Integer cachedStatusBarHeight = null;

    public IonicMessaging getIonicMessaging() {
        return this.mIonicMessaging;
    }
    public void setStatusBarHeight(int statusBarHeight) {
        // The value goes to the live module if there is one and is cached anyway, so modules
        // created later start with the latest height.
        if (null != this.mStatusBarModule) {
            this.mStatusBarModule.setStatusBarHeight(statusBarHeight);
        }
        // cache the height - we'll set it upon creating the modules
        this.cachedStatusBarHeight = statusBarHeight;
    }
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext)
    {
        Log.d(TAG, "Created native modules");

        List<NativeModule> modules = new ArrayList<>();
        this.mClockFormatModule = new ClockFormatModule(reactContext);
        this.mIonicMessaging = new IonicMessaging(reactContext);

        // The cache is filled only while no messaging module exists.
        if (null != this.cachedReactCordovaBridge) {
            //send the cached bridge forward.
            this.mIonicMessaging.setReactCordovaBridge(this.cachedReactCordovaBridge);
        }
        // Created after the messaging module; its height comes from the cache when one was set.
        this.mStatusBarModule = new StatusBarModule(reactContext);

        if (null != this.cachedStatusBarHeight) {
            this.mStatusBarModule.setStatusBarHeight(this.cachedStatusBarHeight);
        }

        modules.add(this.mIonicMessaging);
        modules.add(this.mClockFormatModule);
        modules.add(this.mStatusBarModule);
        modules.add(new FirebaseTokenModule(reactContext));

        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext)
    {
        Log.d(TAG, "Creating native UI component(s)...");

        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new ProgressCircleViewManager());
        viewManagers.add(new ProgressLineViewManager());
        viewManagers.add(new MaskedViewManager());

        return viewManagers;
    }

    /**
     * Before the modules exist the bridge is cached; afterwards it goes straight to the current
     * messaging module and the cache stays as it was.
     */
    public void setReactCordovaBridge(ReactCordovaBridge bridge) {
        if (this.mIonicMessaging == null)
        {
            this.cachedReactCordovaBridge = bridge;
        }
        else
        {
            this.mIonicMessaging.setReactCordovaBridge(bridge);
        }
    }
}
