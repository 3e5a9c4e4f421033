/*
 * Stand-in for React Native's ReactInstanceManager, whose JS engine and C++ bridge cannot load on
 * the JVM (see README). It builds the React context from the registered packages when the first
 * root view attaches, tells the listeners, keeps the host's lifecycle state, and hands calls bound
 * for JS on to the context, which logs them.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the context synchronously on the first attachRootView, then reuses it for later root
 * views. Listeners are notified from a copy, so one may remove itself during the callback. The
 * host callbacks only record a lifecycle state.
 */
public class ReactInstanceManager {

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    /** The JS modules that the host itself calls. */
    private interface AppRegistry {
        void runApplication(String appKey, Object appParameters);
    }

    private interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final List<ReactInstanceEventListener> mListeners = new ArrayList<>();
    private LifecycleState mLifecycleState;
    private ReactContext mCurrentReactContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages, LifecycleState state) {
        mApplication = application;
        mPackages = packages;
        mLifecycleState = state;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mListeners.remove(listener);
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public LifecycleState getLifecycleState() {
        return mLifecycleState;
    }

    void attachRootView(ReactRootView rootView) {
        if (mCurrentReactContext == null) {
            createReactContext();
        }
        mCurrentReactContext.getJSModule(AppRegistry.class).runApplication(rootView.getJSModuleName(), null);
    }

    private void createReactContext() {
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                context.addNativeModule(module);
            }
            for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
                context.addViewManager(viewManager);
            }
        }
        mCurrentReactContext = context;
        for (ReactInstanceEventListener listener : new ArrayList<>(mListeners)) {
            listener.onReactContextInitialized(context);
        }
    }

    public void onHostResume(Activity activity, Object defaultBackButtonImpl) {
        mLifecycleState = LifecycleState.RESUMED;
    }

    public void onHostPause(Activity activity) {
        mLifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        mLifecycleState = LifecycleState.BEFORE_CREATE;
    }

    /**
     * With no context yet, this stub does nothing, whereas React Native's manager falls back to
     * the default back handler given to onHostResume, which this stub ignores.
     */
    public void onBackPressed() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.getJSModule(RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        }
    }
}
