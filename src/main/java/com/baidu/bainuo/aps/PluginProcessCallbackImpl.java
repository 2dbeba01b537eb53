/*
 * Translates objects that cross the process boundary in both directions. serializeObjectInHost
 * wraps a local listener, login parameters or JSON in a ...Binder stub, and the receiving side's
 * deserializeIBinderInHost turns such an AIDL interface back into a local ...OverBinder wrapper.
 * The wrapper forwards each call through the binder. The is... predicates must list exactly the
 * types that the matching serialize and deserialize branches handle. Other objects are passed
 * through unchanged, and the lifecycle and restart hooks do nothing.
 */
package com.baidu.bainuo.aps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.baidu.android.app.account.plugin.AccountPluginManager;
import com.baidu.android.app.account.plugin.PluginLoginParams;
import com.baidu.bainuo.aps.aidl.HostInvokeCallback;
import com.baidu.bainuo.aps.aidl.LocationListener;
import com.baidu.bainuo.aps.aidl.LoginStatusChangedListener;
import com.baidu.bainuo.aps.aidl.PayPluginCallback;
import com.baidu.bainuo.aps.aidl.PluginGetBoxAccountListener;
import com.baidu.cyvoto.aps.aidl.PluginLoginParamsCallback;
import com.baidu.cyvoto.aps.aidl.PluginLoginResultListener;
import com.baidu.cyvoto.aps.aidl.SerialPluginLoginParams;
import com.baidu.cyvoto.aps.aidl.SharePluginCallback;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.searchbox.aps.base.callback.ProcessCallback;
import com.baidu.searchbox.location.LocationManager;
import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox.plugin.api.PayPluginManager;
import com.baidu.searchbox.plugin.api.SharePluginManager;
import com.baidu.tuan.core.util.NoProguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host's process callback of the plug-in host (manifest meta-data aps.plugin.callback.process):
 * the plug-in API's listeners, sign-in parameters and JSON answers that a call between the host's
 * and a plug-in's process carries become binders (the nested ...Binder stubs), and the
 * binders that arrive become those types again, calling back through the binder.
 */
public class PluginProcessCallbackImpl extends ProcessCallback implements NoProguard {

    /**
     * Must name the same eight types that serializeObjectInHost handles; a type accepted here but
     * missing there would be serialized as null.
     */
    @Override
    public boolean isSerializableInHost(Object object) {
        return object instanceof PayPluginManager.PayPluginCallback
                || object instanceof SharePluginManager.PluginShareResultListener
                || object instanceof PluginLoginParams
                || object instanceof AccountPluginManager.OnPluginLoginResultListener
                || object instanceof AccountPluginManager.OnPluginGetBoxAccountListener
                || object instanceof LoginManager.LoginStatusChangedListener
                || object instanceof LocationManager.LocationListener
                || object instanceof JSONObject;
    }

    @Override
    protected Object serializeObjectInHost(Object object) {
        // Branches are tried in order, so an object implementing more than one listener interface
        // is wrapped only as the first one that matches.
        if (object instanceof PayPluginManager.PayPluginCallback) {
            return new PayCallbackBinder(this, (PayPluginManager.PayPluginCallback) object);
        } else if (object instanceof SharePluginManager.PluginShareResultListener) {
            return new ShareListenerBinder(this, (SharePluginManager.PluginShareResultListener) object);
        } else if (object instanceof PluginLoginParams) {
            return new LoginParamsBinder(this, (PluginLoginParams) object);
        } else if (object instanceof AccountPluginManager.OnPluginLoginResultListener) {
            return new LoginResultBinder(this, (AccountPluginManager.OnPluginLoginResultListener) object);
        } else if (object instanceof AccountPluginManager.OnPluginGetBoxAccountListener) {
            return new BoxAccountBinder(this, (AccountPluginManager.OnPluginGetBoxAccountListener) object);
        } else if (object instanceof LoginManager.LoginStatusChangedListener) {
            return new LoginStatusBinder(this, (LoginManager.LoginStatusChangedListener) object);
        } else if (object instanceof LocationManager.LocationListener) {
            return new LocationBinder(this, (LocationManager.LocationListener) object);
        } else if (object instanceof JSONObject) {
            return new JsonResultBinder(this, (JSONObject) object);
        }
        // Reached only for types that isSerializableInHost rejects.
        return null;
    }

    @Override
    public boolean isIBinderDeserializableInHost(IInterface interfaceObject) {
        // The eight AIDL types here are the counterparts of the stubs made in
        // serializeObjectInHost.
        return interfaceObject instanceof PayPluginCallback
                || interfaceObject instanceof SharePluginCallback
                || interfaceObject instanceof PluginLoginParamsCallback
                || interfaceObject instanceof PluginLoginResultListener
                || interfaceObject instanceof PluginGetBoxAccountListener
                || interfaceObject instanceof LoginStatusChangedListener
                || interfaceObject instanceof LocationListener
                || interfaceObject instanceof HostInvokeCallback;
    }

    @Override
    protected Object deserializeIBinderInHost(IInterface interfaceObject) {
        // RemoteException and JSONException are printed and turned into a null result; other
        // exceptions propagate.
        try {
            if (interfaceObject instanceof PayPluginCallback) {
                return new PayCallbackOverBinder((PayPluginCallback) interfaceObject);
            } else if (interfaceObject instanceof SharePluginCallback) {
                return new ShareListenerOverBinder((SharePluginCallback) interfaceObject);
            } else if (interfaceObject instanceof PluginLoginParamsCallback) {
                // The remote side's params are fetched now, once, but only the login mode is
                // copied into the local PluginLoginParams; the other five carried fields are
                // dropped.
                SerialPluginLoginParams params = ((PluginLoginParamsCallback) interfaceObject).getRemotePluginLoginParams();
                return params == null ? null
                        : new PluginLoginParams.Builder().setLoginMode(params.getLoginMode()).build();
            } else if (interfaceObject instanceof PluginLoginResultListener) {
                return new LoginResultOverBinder((PluginLoginResultListener) interfaceObject);
            } else if (interfaceObject instanceof PluginGetBoxAccountListener) {
                return new BoxAccountOverBinder((PluginGetBoxAccountListener) interfaceObject);
            } else if (interfaceObject instanceof LoginStatusChangedListener) {
                return new LoginStatusOverBinder((LoginStatusChangedListener) interfaceObject);
            } else if (interfaceObject instanceof LocationListener) {
                return new LocationOverBinder((LocationListener) interfaceObject);
            } else if (interfaceObject instanceof HostInvokeCallback) {
                // The JSON text is fetched immediately, so the result is a snapshot taken at
                // deserialization time, and null text gives null.
                String json = ((HostInvokeCallback) interfaceObject).onResult();
                return json == null ? null : new JSONObject(json);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isNotIBinderDeserializableInHost(Object object) {
        // No non-binder objects need converting, so deserializeNotIBinderInHost, which returns its
        // argument unchanged, is not selected.
        return false;
    }

    @Override
    protected Object deserializeNotIBinderInHost(Object object) {
        return object;
    }

    /**
     * The plug-in activity lifecycle, exception and compatibility hooks below have empty bodies
     * and change nothing in the host.
     */
    @Override
    public void onPluginActivityStarted(Activity activity, boolean inHost) {
    }

    @Override
    public void onPluginActivityResumed(Activity activity, boolean inHost) {
    }

    @Override
    public void onPluginActivityStopped(Activity activity, boolean inHost) {
    }

    @Override
    public void onPluginActivityPaused(Activity activity, boolean inHost) {
    }

    @Override
    public void onPluginActivityDestroyed(Activity activity, boolean inHost) {
    }

    @Override
    public void onPluginActivityCreated(Activity activity, Bundle savedInstanceState, boolean inHost) {
    }

    @Override
    public void onPluginActivitySaveInstanceState(Activity activity, Bundle outState, boolean inHost) {
    }

    @Override
    public void onStartHandleExceptionInOtherProcess() {
    }

    @Override
    public void onRestartAppBefore(String exceptionName) {
    }

    /** The app's launch intent restarts it. */
    @Override
    protected Intent getRestartAppIntentInHost(String exceptionName) {
        return null;
    }

    @Override
    public void onHandleCompatibleInHost(int flag, String action, Class[] paramTypes, Object[] args, String pkg) {
    }

    /** A binder's call that fails because its process is gone is dropped. */
    static class PayCallbackOverBinder implements PayPluginManager.PayPluginCallback {
        /**
         * Wraps the AIDL proxy received from another process, so each call here is a cross-process
         * call.
         */
        final PayPluginCallback binder;

        PayCallbackOverBinder(PayPluginCallback binder) {
            this.binder = binder;
        }

        @Override
        public void onResult(int code, String result) {
            try {
                // The result code and text are forwarded unchanged to the remote callback.
                binder.onResult(code, result);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    static class ShareListenerOverBinder implements SharePluginManager.PluginShareResultListener {
        /**
         * Each of the four share events is forwarded to the remote method of the same name; a
         * RemoteException is printed and that event is lost.
         */
        final SharePluginCallback binder;

        ShareListenerOverBinder(SharePluginCallback binder) {
            this.binder = binder;
        }

        @Override
        public void onCancel(String data) {
            try {
                binder.onCancel(data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(String data) {
            try {
                binder.onComplete(data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(String data) {
            try {
                binder.onError(data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemClicked(String data) {
            try {
                binder.onItemClicked(data);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    static class LoginResultOverBinder implements AccountPluginManager.OnPluginLoginResultListener {
        /**
         * Forwards the login result code unchanged; a failed call is printed and ignored.
         */
        final PluginLoginResultListener binder;

        LoginResultOverBinder(PluginLoginResultListener binder) {
            this.binder = binder;
        }

        @Override
        public void onResult(int resultCode) {
            try {
                binder.onResult(resultCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    static class BoxAccountOverBinder implements AccountPluginManager.OnPluginGetBoxAccountListener {
        /**
         * The counterpart of BoxAccountBinder, which parses the text back into JSON.
         */
        final PluginGetBoxAccountListener binder;

        BoxAccountOverBinder(PluginGetBoxAccountListener binder) {
            this.binder = binder;
        }

        @Override
        public void onSuccess(JSONObject account) {
            try {
                // JSON cannot cross the binder as an object, so it is sent as text; a null account
                // stays null.
                binder.onSuccess(account == null ? null : account.toString());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int errorCode) {
            try {
                binder.onFailed(errorCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    static class LoginStatusOverBinder implements LoginManager.LoginStatusChangedListener {
        /**
         * Forwards both status flags unchanged to the remote listener.
         */
        final LoginStatusChangedListener binder;

        LoginStatusOverBinder(LoginStatusChangedListener binder) {
            this.binder = binder;
        }

        /** One plug-in listener arrives as a new wrapper on each call: its binder tells it again (for removal). */
        @Override
        public boolean equals(Object o) {
            return o instanceof LoginStatusOverBinder && ((LoginStatusOverBinder) o).binder.asBinder() == binder.asBinder();
        }

        @Override
        public int hashCode() {
            // Hashes the same binder object that equals compares, so equal wrappers land in the
            // same hash bucket and removal from hash-based collections works.
            return binder.asBinder().hashCode();
        }

        @Override
        public void onLoginStatusChanged(boolean oldStatus, boolean newStatus) {
            try {
                binder.onLoginStatusChanged(oldStatus, newStatus);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    static class LocationOverBinder implements LocationManager.LocationListener {
        /**
         * Forwards location updates and error codes to the remote listener.
         */
        final LocationListener binder;

        LocationOverBinder(LocationListener binder) {
            this.binder = binder;
        }

        /** One plug-in listener arrives as a new wrapper on each call: its binder tells it again (for removal). */
        @Override
        public boolean equals(Object o) {
            return o instanceof LocationOverBinder && ((LocationOverBinder) o).binder.asBinder() == binder.asBinder();
        }

        @Override
        public int hashCode() {
            // Uses the same binder identity as equals, for the same removal reason as
            // LoginStatusOverBinder.
            return binder.asBinder().hashCode();
        }

        @Override
        public void onReceiveLocation(LocationManager.LocationInfo info) {
            try {
                // The LocationInfo object is passed to the AIDL method as is, with no conversion
                // here.
                binder.onReceiveLocation(info);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errorCode) {
            try {
                binder.onError(errorCode);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * AIDL stub that hands pay results to the wrapped callback unchanged.
     */
    static class PayCallbackBinder extends PayPluginCallback.Stub {
        /**
         * Stub methods are called from another process on one of this process's binder threads,
         * not the main thread, so the wrapped callback runs there.
         */
        PayCallbackBinder(PluginProcessCallbackImpl outer, PayPluginManager.PayPluginCallback callback) {
            this.outer = outer;
            this.callback = callback;
            // UnPreverifiedStub.init() runs only when ConstructorInjectFlag.FLAG is set; it does
            // not touch the fields assigned above, and every stub below repeats this step.
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public void onResult(int i, String param) {
            // callback is used without a null check.
            callback.onResult(i, param);
        }
        final PluginProcessCallbackImpl outer;
        final PayPluginManager.PayPluginCallback callback;
    }

    /**
     * AIDL stub that relays the four share events to the listener method of the same name, passing the
     * data unchanged.
     */
    static class ShareListenerBinder extends SharePluginCallback.Stub {
        /**
         * The other process's ShareListenerOverBinder calls these four methods, and each call
         * reaches the wrapped listener on a binder thread.
         */
        ShareListenerBinder(PluginProcessCallbackImpl outer, SharePluginManager.PluginShareResultListener listener) {
            this.outer = outer;
            this.listener = listener;
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public void onCancel(String data) {
            listener.onCancel(data);
        }

        @Override
        public void onComplete(String data) {
            listener.onComplete(data);
        }

        @Override
        public void onError(String data) {
            listener.onError(data);
        }

        @Override
        public void onItemClicked(String data) {
            listener.onItemClicked(data);
        }
        final PluginProcessCallbackImpl outer;
        final SharePluginManager.PluginShareResultListener listener;
    }

    static class LoginParamsBinder extends PluginLoginParamsCallback.Stub {
        /**
         * Keeps a reference to the live params rather than a copy, so each remote call sees their
         * current values.
         */
        LoginParamsBinder(PluginProcessCallbackImpl outer, PluginLoginParams pluginLoginParams) {
            this.outer = outer;
            this.pluginLoginParams = pluginLoginParams;
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public SerialPluginLoginParams getRemotePluginLoginParams() {
            // Six fields are copied into a serializable form at each call, not at construction. Fields
            // of PluginLoginParams outside these six are not carried.
            SerialPluginLoginParams params = new SerialPluginLoginParams();
            // These six fields are what the other process receives; deserializeIBinderInHost keeps
            // only the login mode of them.
            params.setIntentFlags(pluginLoginParams.getIntentFlags());
            params.setLoginMode(pluginLoginParams.getLoginMode());
            params.setLoginPageAnim(pluginLoginParams.getLoginPageAnim());
            params.setLoginSrc(pluginLoginParams.getLoginSrc());
            params.setOauth(pluginLoginParams.getOauth());
            params.setPluginName(pluginLoginParams.getPluginName());
            return params;
        }
        final PluginProcessCallbackImpl outer;
        final PluginLoginParams pluginLoginParams;
    }

    /**
     * AIDL stub that relays the login result code to the wrapped listener unchanged.
     */
    static class LoginResultBinder extends PluginLoginResultListener.Stub {
        LoginResultBinder(PluginProcessCallbackImpl outer, AccountPluginManager.OnPluginLoginResultListener listener) {
            this.outer = outer;
            this.listener = listener;
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public void onResult(int errorCode) {
            // The remote LoginResultOverBinder sends the code, which passes to the listener
            // unchanged.
            listener.onResult(errorCode);
        }
        final PluginProcessCallbackImpl outer;
        final AccountPluginManager.OnPluginLoginResultListener listener;
    }

    static class BoxAccountBinder extends PluginGetBoxAccountListener.Stub {
        /**
         * Receives account JSON as text from BoxAccountOverBinder and turns it back into a
         * JSONObject.
         */
        BoxAccountBinder(PluginProcessCallbackImpl outer, AccountPluginManager.OnPluginGetBoxAccountListener listener) {
            this.outer = outer;
            this.listener = listener;
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public void onSuccess(String jsonString) {
            try {
                // The JSON arrives as text. Both null text and unparsable text reach the listener as
                // null, so onSuccess is called in every case.
                listener.onSuccess(jsonString != null ? new JSONObject(jsonString) : null);
            } catch (JSONException e) {
                listener.onSuccess(null);
            }
        }

        @Override
        public void onFailed(int errorCode) {
            // Failure codes pass through without conversion.
            listener.onFailed(errorCode);
        }
        final PluginProcessCallbackImpl outer;
        final AccountPluginManager.OnPluginGetBoxAccountListener listener;
    }

    /**
     * AIDL stub that relays login status changes to the wrapped listener, passing both flags as
     * received.
     */
    static class LoginStatusBinder extends LoginStatusChangedListener.Stub {
        LoginStatusBinder(PluginProcessCallbackImpl outer, LoginManager.LoginStatusChangedListener listener) {
            this.outer = outer;
            this.listener = listener;
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public void onLoginStatusChanged(boolean isLogined, boolean fromCache) {
            // The flags arrive in the order the remote wrapper sent them and pass on in that
            // order.
            listener.onLoginStatusChanged(isLogined, fromCache);
        }
        final PluginProcessCallbackImpl outer;
        final LoginManager.LoginStatusChangedListener listener;
    }

    /**
     * AIDL stub that relays location updates and error codes to the wrapped listener unchanged.
     */
    static class LocationBinder extends LocationListener.Stub {
        LocationBinder(PluginProcessCallbackImpl outer, LocationManager.LocationListener listener) {
            this.outer = outer;
            this.listener = listener;
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public void onReceiveLocation(LocationManager.LocationInfo info) {
            // Called on a binder thread; the listener must hand work to the main thread itself if
            // it needs to.
            listener.onReceiveLocation(info);
        }

        @Override
        public void onError(int errorCode) {
            // Error codes are forwarded unchanged.
            listener.onError(errorCode);
        }
        final PluginProcessCallbackImpl outer;
        final LocationManager.LocationListener listener;
    }

    /**
     * deserializeIBinderInHost calls onResult once to rebuild the JSON in the receiving process.
     */
    static class JsonResultBinder extends HostInvokeCallback.Stub {
        JsonResultBinder(PluginProcessCallbackImpl outer, JSONObject jsonObject) {
            this.outer = outer;
            // Holds the live JSONObject, not a copy.
            this.jsonObject = jsonObject;
            if (ConstructorInjectFlag.FLAG) {
                UnPreverifiedStub.init();
            }
        }

        @Override
        public String onResult() {
            // The JSON is serialized on every call, so later changes to the object are visible to
            // callers.
            return jsonObject.toString();
        }
        final PluginProcessCallbackImpl outer;
        final JSONObject jsonObject;
    }
}
