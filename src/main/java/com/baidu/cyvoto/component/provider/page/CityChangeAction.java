/*
 * Wraps another action so scripts can subscribe to changes of the selected city. The constructor
 * registers a location listener and runs the wrapped action once. When that action answers, the
 * listener is registered again and a location lookup is requested through the bridge. Each
 * doAction call stores its callback under its host context. When the location config reports a new
 * DcpsLocation whose selected city code differs from the old one, every stored callback in every
 * context receives the new code and name. A context's callbacks are dropped when that context
 * reports onDestroy.
 */
package com.baidu.cyvoto.component.provider.page;

import android.util.Log;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.config.DcpsLocation;
import com.baidu.cyvoto.component.config.LocalChangeListener;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.JsBridgeFacade;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuo.component.service.ServiceManager2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class CityChangeAction extends Action {

    //Action stub ,to initialize the action firstly
    private Action delegate;
    /**
     * Answer handler passed to the wrapped action. When it runs, it binds the listener again and
     * asks the location service for a fresh location.
     */
    private Action.ResultCallback cityChangeCallback;

    //hold the activitycontext  along with the result action
    private WeakHashMap<HostContext, ArrayList<ResultCallback>> callbacksByContext;
    /**
     * One shared instance is used by the constructor, by the wrapped action's answer and by every
     * doAction call, so each remove and add acts on the same listener.
     */
    private LocalChangeListener locationListener;

    public CityChangeAction(Action action) {
        delegate = action;
        callbacksByContext = new WeakHashMap<>();
        locationListener = new LocalChangeListener() {
            @Override
            public void onLocalChanged(String s, Object oldValue, Object newValue) {
                // Only a pair of DcpsLocation values is compared. A null side or any other value
                // type is ignored and nothing is dispatched.
                if (oldValue != null && newValue != null && (oldValue instanceof DcpsLocation) && newValue instanceof DcpsLocation) {
                    DcpsLocation oldDcpsLocation = (DcpsLocation) oldValue;
                    DcpsLocation newDcpsLocation = (DcpsLocation) newValue;

                    // Callbacks fire only when the selected city code differs, so a location
                    // update inside the same city produces no result.
                    if (oldDcpsLocation.getSelectCityCode() != newDcpsLocation.getSelectCityCode()) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("cityCode", newDcpsLocation.getSelectCityCode());
                            data.put("cityName", newDcpsLocation.getSelectCityName());
                            ActionResult success = ActionResult.successWithData(data);
                            dispatchResult(success);
                        } catch (Exception e) {
                            // If building the JSON throws, every subscriber receives error 60018
                            // instead of the city data.
                            dispatchResult(ActionResult.createError(60018, "create cityjson fail"));
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        //bind the location service
        cityChangeCallback = new ResultCallback() {
            @Override
            public void onResult(ActionResult actionResult) {
                ServiceManager2.getInstance().getCompConfig().addComponentListener("location", locationListener);

                try {
                    // The bridge call runs with a null context and asks the location service for a
                    // location, which is expected to reach the listener registered just above. A
                    // failure is only logged.
                    JsBridgeFacade.invokeService(null, "location", "getLocation", null, null, null, true);
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), e.getMessage());
                }
            }
        };

        //先发一次，主要为了触发addListener的调用
        ServiceManager2.getInstance().getCompConfig().addComponentListener("location", locationListener);
        // Runs the wrapped action once with no context or arguments. Its answer, through
        // cityChangeCallback, starts the location request.
        delegate.doAction(null, null, cityChangeCallback, null, null);
    }

    @Override
    public void doAction(HostContext context, JSONObject args, ResultCallback callback, Component baseComp, String fromJS) {
        //clear before or the location call will be called twice
        ServiceManager2.getInstance().getCompConfig().removeComponentListener("location", locationListener);
        ServiceManager2.getInstance().getCompConfig().addComponentListener("location", locationListener);

        //add to normal callback
        ArrayList<ResultCallback> callsStack = callbacksByContext.get(context);
        if (callsStack == null) {
            callsStack = new ArrayList<>();
            callbacksByContext.put(context, callsStack);
            //bind the lifecycle
            if (context != null) {
                // The destroy listener reads the context back through a weak reference and removes
                // that context's whole callback list.
                final WeakReference<HostContext> weakContext = new WeakReference<>(context);
                context.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {
                    @Override
                    public void onDestroy() {
                        HostContext con = weakContext.get();
                        if (weakContext != null) {
                            callbacksByContext.remove(con);
                        }

                    }
                });
            }

        }
        // Callbacks are appended, never replaced. Each call from the same context therefore
        // receives every later city change, and a callback added twice is called twice.
        callsStack.add(callback);
    }


    @Override
    public boolean needStatRunloop() {
        return delegate.needStatRunloop();
    }


    /**
     * Delivers one result to each stored callback of each context, in the map's iteration order.
     * An exception from any callback is printed and stops delivery to the callbacks after it.
     */
    private void dispatchResult(ActionResult actionResult) {
        try {
            if (callbacksByContext != null && callbacksByContext.size() > 0) {
                for (Map.Entry<HostContext, ArrayList<ResultCallback>> termEntry : callbacksByContext.entrySet()) {
                    if (termEntry != null) {
                        ArrayList<ResultCallback> callsStack = termEntry.getValue();
                        if (callsStack != null && callsStack.size() > 0) {
                            for (ResultCallback callback : callsStack) {
                                callback.onResult(actionResult);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
