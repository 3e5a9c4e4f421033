/*
 * Application that hosts React Native: onCreate builds a ReactNativeHost whose instance manager
 * loads the bundled JavaScript with developer support off and a fixed list of native packages. One
 * CSTReactPackage instance goes into that list and is kept in a field, so other code can reach the
 * very package React uses through getCSTReactPackage.
 */
package com.garvevik;

import android.app.Application;

import com.AlexanderZaytsev.RNI18n.RNI18nPackage;
import com.BV.LinearGradient.LinearGradientPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.brentvatne.react.ReactVideoPackage;
import com.garvevik.reactnative.CSTReactPackage;
import com.dieam.reactnativepushnotification.ReactNativePushNotificationPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.horcrux.svg.SvgPackage;
import com.opensettings.OpenSettingsPackage;
import com.zyu.ReactNativeWheelPickerPackage;

import java.util.Arrays;
import java.util.List;

public class JouleApplication extends Application implements ReactApplication {
    private ReactNativeHost mReactNativeHost;
    private CSTReactPackage mCSTReactPackage;

    private void createReactNativeHost() {
        // getPackages returns this same instance on every call while building new instances of the
        // other packages each time.
        mCSTReactPackage = new CSTReactPackage();
        mReactNativeHost = new ReactNativeHost(this) {
            @Override
            public boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return Arrays.<ReactPackage>asList(
                        new MainReactPackage(),
                mCSTReactPackage,
                new SvgPackage(),
                        new LottiePackage(),
                        new RNI18nPackage(),
                        new LinearGradientPackage(),
                        new ReactVideoPackage(),
                        new ReactNativeWheelPickerPackage(),
                        new OpenSettingsPackage(),
                        new ReactNativePushNotificationPackage()
                );
            }

            @Override
            public ReactInstanceManager createReactInstanceManager() {
                // With developer support off, the script is loaded from the index.android.bundle
                // asset instead of a development server. The instance manager starts in
                // BEFORE_CREATE and follows the activity lifecycle from there.
                ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                        .setApplication(getApplication())
                        .setJSMainModulePath("index")
                        .setUseDeveloperSupport(getUseDeveloperSupport())
                        .addPackages(getPackages())
                        .setBundleAssetName("index.android.bundle")
                        .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

                return builder.build();
            }
        };
    }

    @Override
    public void onCreate() {
        // The host is built here, so getReactNativeHost and getCSTReactPackage return null until
        // onCreate has run.
        createReactNativeHost();
        super.onCreate();
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public CSTReactPackage getCSTReactPackage() {
        return mCSTReactPackage;
    }
}
