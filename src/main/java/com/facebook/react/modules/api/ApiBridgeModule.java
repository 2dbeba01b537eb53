package com.facebook.react.modules.api;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * ApiBridge.
 * Provides communication interface between javascript and the native platform.
 */
public abstract class ApiBridgeModule extends ReactContextBaseJavaModule implements
        ActivityEventListener {

    /**
     * The Constant TAG.
     */
    public static final String TAG = "ApiBridgeModule";

    /**
     * Constructor.
     *
     * @param reactContext the react context
     */
    public ApiBridgeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here means every instance receives activity results and new intents from the
        // moment it is built. This class declares none of the listener callbacks, so each concrete
        // subclass must supply them.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        // JavaScript looks this module up as NativeApi, so changing the string breaks every caller
        // on that side.
        return "NativeApi";
    }

    @Override
    public boolean canOverrideExistingModule() {
        // Defers to the base class, so replacing another module registered under the same name
        // keeps the default rule.
        return super.canOverrideExistingModule();
    }

    /**
     * Do action.
     *
     * @param phoneNumber   the phone number
     * @param serviceNumber the service number
     * @param subject       the subject
     */
    @ReactMethod
    public abstract void doAction(String phoneNumber, String serviceNumber, String subject);

    /**
     * Do action async.
     *
     * @param phoneNumber   the phone number
     * @param serviceNumber the service number
     * @param subject       the subject
     * @param callback      the callback
     */
    @ReactMethod
    public abstract void doActionAsync(String phoneNumber, String serviceNumber, String subject,
                                       Callback callback);

    /**
     * Do action promise.
     *
     * @param phoneNumber   the phone number
     * @param serviceNumber the service number
     * @param subject       the subject
     * @param promise       the promise
     */
    @ReactMethod
    public abstract void doActionPromise(String phoneNumber, String serviceNumber, String subject,
                                         Promise promise);
}
