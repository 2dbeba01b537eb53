/*
 * A React Native module that lets JS run native actions, found by service name and action name in
 * ActionManagerRegistry. It has three entry points: fire-and-forget, callback and promise. Each
 * one runs its work on the main thread, posting it there if called from another thread. Each impl
 * parses param as JSON, resolves the manager and the action, and requires the current activity to
 * be an ActionBarActivity whose android.R.id.primary fragment is passed, cast to
 * ReactNativeCompFragment, to the action. Every failure is logged and reported as
 * ActionResult.fail().
 */
package com.baidu.bainuo.rn;

import com.baidu.cyvoto.rn.ReactNativeCompFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionManager;
import com.baidu.cyvoto.component.provider.ActionManagerRegistry;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONObject;

/**
 * Api Bridge Module 实现，RN/JS端可以通过这个接口
 * 来调用Native相应的功能
 */
public class ApiBridgeModuleImpl extends ReactContextBaseJavaModule
		implements KeepAttr, ActivityEventListener {
	public static final String TAG = "ApiBridgeModule";

	public ApiBridgeModuleImpl(ReactApplicationContext reactContext) {
		super(reactContext);
		// The module registers itself for activity results, but onActivityResult ignores them.
		reactContext.addActivityEventListener(this);
		if (ConstructorInjectFlag.FLAG) {
			UnPreverifiedStub.init();
		}
	}

	@Override
	public String getName() {
		// This is the name JS uses to reach the module under React Native's NativeModules.
		return "ApiBridge";
	}

	/**
	 * ActivityEventListener 接口实现
	 *
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@ReactMethod
	public void doAction(final String service, final String action, final String param) {
		// Comparing loopers tells whether the call is already on the UI thread. Otherwise the work
		// is posted there and runs after doAction has returned.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			doActionImpl(service, action, param);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					doActionImpl(service, action, param);
				}
			});
		}
	}

	/**
	 * The returned ActionResult is not passed back to JS by doAction; only direct Java callers see
	 * it.
	 */
	final ActionResult doActionImpl(String service, String action, String param) {
		ActionResult result;
		try {
			// Malformed JSON throws here, and the catch below turns it into ActionResult.fail().
			JSONObject paramObj = new JSONObject(param);
			if (param == null) {
				throw new Exception("can not read param to jsonObject");
			}
			ActionManager serviceProvider = ActionManagerRegistry.getInstance().getActionManager(service);
			if (serviceProvider == null) {
				throw new Exception("can not find service: " + service);
			}
			Action serviceAction = serviceProvider.getAction(action);
			if (serviceAction == null) {
				throw new Exception("can not find action: " + action);
			}

			Activity activity = getCurrentActivity();
			// The support fragment manager is only reachable from an ActionBarActivity; a null
			// activity also fails this test.
			if (activity == null || !(activity instanceof ActionBarActivity)) {
				throw new Exception("can not get loaderActivity");
			}

			// The React Native fragment is expected in the android.R.id.primary container. If
			// another fragment type is there, the cast below throws ClassCastException, which is
			// also caught.
			Fragment fragment =
					((ActionBarActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.primary);
			if (fragment == null) {
				throw new Exception("can not get RNFragment");
			}
			Log.d(TAG, "doAction service: " + service + " action: " + action);
			// The action runs synchronously; the last two arguments are passed as null.
			result = serviceAction.doActionSync((ReactNativeCompFragment) fragment, paramObj, null, null);
		} catch (Exception err) {
			// Every failure ends here, including lookup misses, a bad cast and exceptions thrown
			// by the action itself.
			Log.e(TAG, "doActionAsync err : " + err);
			result = ActionResult.fail();
		}
		return result;
	}

	@ReactMethod
    public void doActionWithCallback(final String service, final String action, final String param, final Callback callback) {
        Log.d(TAG, "do ApiBridgeModuleImpl doActionAsync");
        if (Looper.getMainLooper() == Looper.myLooper()) {
            doActionAsyncImpl(service, action, param, callback);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doActionAsyncImpl(service, action, param, callback);
                }
            });
        }
    }

	/**
	 * Same checks as doActionImpl. On any exception the error is logged and the callback is
	 * invoked with a failure result.
	 */
	final void doActionAsyncImpl(final String service, final String action, String param, final Callback callback) {
		// The single-element array lets the anonymous callback set a flag. It records that JS was
		// already answered, so an exception thrown after the reply does not invoke the Callback a
		// second time; React Native callbacks may be invoked only once.
		final boolean[] replied = new boolean[1];
		try {
			JSONObject paramObj = new JSONObject(param);
			if (param == null) {
				throw new Exception("can not read param to jsonObject");
			}
			ActionManager serviceProvider = ActionManagerRegistry.getInstance().getActionManager(service);
			if (serviceProvider == null) {
				throw new Exception("can not find service: " + service);
			}
			Action serviceAction = serviceProvider.getAction(action);
			if (serviceAction == null) {
				throw new Exception("can not find action: " + action);
			}

			Activity activity = getCurrentActivity();
			if (activity == null || !(activity instanceof ActionBarActivity)) {
				throw new Exception("can not get loaderActivity");
			}

			Fragment fragment =
					((ActionBarActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.primary);
			if (fragment == null) {
				throw new Exception("can not get RNFragment");
			}
			Log.d(TAG, "doActionAsync service: " + service + " action: " + action);
			// The result arrives through ResultCallback, possibly later, and JS receives
			// result.toString().
			serviceAction.doAction((ReactNativeCompFragment) fragment, paramObj, new Action.ResultCallback() {
				@Override
				public void onResult(ActionResult result) {
					// Only the http/postNA pair writes this extra timestamped log line.
					if (TextUtils.equals(service, "http") && TextUtils.equals(action, "postNA")) {
						Log.e("CouponE2E", "[CouponE2E:nativeDoHttpResponse " + System.currentTimeMillis() + "]");
					}
					replied[0] = true;
					callback.invoke(result.toString());
				}
			}, null, null);
		} catch (Exception err) {
			Log.e(TAG, "doActionAsync err : " + err);
			// A failure string is sent only if the action has not replied yet.
			if (!replied[0]) {
				callback.invoke(ActionResult.fail().toString());
			}
		}
	}

	@ReactMethod
    public void doActionPromise(final String service, final String action, final String param, final Promise promise) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            doActionPromiseImpl(service, action, param, promise);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doActionPromiseImpl(service, action, param, promise);
                }
            });
        }
    }

	/**
	 * Same checks again. On any exception the promise is rejected with a failure result.
	 */
	final void doActionPromiseImpl(String service, String action, String param, final Promise promise) {
		// Plays the same role as replied, so a promise that is already settled is not rejected
		// afterwards.
		final boolean[] settled = new boolean[1];
		try {
			JSONObject paramObj = new JSONObject(param);
			// A null promise counts as a failure; the catch then skips the reject because there is
			// nothing to reject.
			if (param == null || promise == null) {
				throw new Exception("can not read param to jsonObject or promise");
			}
			ActionManager serviceProvider = ActionManagerRegistry.getInstance().getActionManager(service);
			if (serviceProvider == null) {
				throw new Exception("can not find service: " + service);
			}
			Action serviceAction = serviceProvider.getAction(action);
			if (serviceAction == null) {
				throw new Exception("can not find action: " + action);
			}

			Activity activity = getCurrentActivity();
			if (activity == null || !(activity instanceof ActionBarActivity)) {
				throw new Exception("can not get loaderActivity");
			}

			Fragment fragment =
					((ActionBarActivity) activity).getSupportFragmentManager().findFragmentById(android.R.id.primary);
			if (fragment == null) {
				throw new Exception("can not get RNFragment");
			}
			Log.d(TAG, "doActionPromise service: " + service + " action: " + action);
			serviceAction.doAction((ReactNativeCompFragment) fragment, paramObj, new Action.ResultCallback() {
				@Override
				public void onResult(ActionResult result) {
					settled[0] = true;
					// Errno 0 resolves the promise and any other value rejects it; both pass the
					// result string.
					if (result.getErrno() == 0) {
						promise.resolve(result.toString());
					} else {
						promise.reject(result.toString());
					}
				}
			}, null, null);
		} catch (Exception err) {
			Log.e(TAG, "doActionAsync err : " + err);
			// This reject sends the same fail-result string that callback users receive.
			if (promise != null && !settled[0]) {
				promise.reject(ActionResult.fail().toString());
			}
		}
	}
}
