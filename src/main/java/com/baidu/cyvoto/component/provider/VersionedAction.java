/*
 * Holds several implementations of one action keyed by API version and runs the one that suits the
 * calling component. The version comes from the params' apiVersion when well formed, otherwise
 * from the component config's API version, and is "0" when there is no component. resolveVersion
 * maps it to an exact entry or the nearest lower registered version and caches that choice under
 * the requested key.
 */
package com.baidu.cyvoto.component.provider;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONObject;

public class VersionedAction extends Action {
    /**
     * Key "0" is the default; resolved lookups also add entries here, so the map grows with each
     * new version requested.
     */
    public Map<String /* version */, Action> actionMap = new ArrayMap<String, Action>();

    public VersionedAction() {

    }

    public void setDefaultAction(Action action) {
        actionMap.put("0", action);
    }

    public void addVersionedAction(Action action, String ver) {
        // Empty versions share the "0" default slot, so they replace each other.
        if (TextUtils.isEmpty(ver)) {
            ver = "0";
        }
        actionMap.put(ver, action);
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext context, JSONObject params, final ResultCallback resultCallback, Component cmpInfo,
            String env) {
        // When no action resolves, nothing runs and the callback is never invoked.
        Action action = selectAction(cmpInfo, params);
        if (action != null) {
            action.doAction(context, params, resultCallback, cmpInfo, env);
        }
    }

    @Override
    public ActionResult doActionSync(HostContext context, JSONObject params, Component cmpInfo, String env) {
        Action action = selectAction(cmpInfo, params);
        return action != null ? action.doActionSync(context, params, cmpInfo, env) : ActionResult.fail();
    }

    private Action selectAction(Component cmpInfo, JSONObject params) {
        String ver = "0";
        if (cmpInfo != null) {
            String latest = cmpInfo.getConfig(false).getApiVersion();
            // An apiVersion that is absent or fails match falls back to the component's configured
            // version; for example 1.2 is kept while 1. or 1..2 is replaced.
            if (params == null || !params.has("apiVersion")) {
                ver = latest;
            } else {
                ver = params.optString("apiVersion", latest);
                if (!match(ver)) {
                    ver = latest;
                }
            }
        }

        return resolveVersion(ver);
    }

    private boolean match(String ver) {
        // Accepts pure digit strings, or digits and dots that start and end with a digit and hold
        // no double dot.
        return !TextUtils.isEmpty(ver) && ver.matches("^[0-9]*$|^[0-9][0-9\\.]*[0-9]$") && ver.indexOf("..") < 0;
    }

    // Picks the action registered for the given version, or the closest lower version.
    private Action resolveVersion(String ver) {
        Action action = null;
        // An empty version or empty map falls through to the "0" entry, which may be null.
        if (actionMap != null && actionMap.size() > 0 && !TextUtils.isEmpty(ver)) {
            action = actionMap.get(ver);
            if (action == null) {
                ArrayList<String> list = new ArrayList<String>(actionMap.keySet());
                if (list.size() ==1) {
                    action = actionMap.get(list.get(0));
                } else {
                    list.add(ver);
                    // A string sorts after any prefix of itself, so 1.0 sorts after 1; otherwise
                    // dot-separated parts compare numerically, so 1.10 sorts after 1.9. A part
                    // that fails to parse is printed and skipped, and if no part decides, plain
                    // string order does.
                    Collections.sort(list, new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            if (lhs.equals(rhs)) {
                                return 0;
                            } else if (lhs.startsWith(rhs)) {
                                return 1;
                            } else if (rhs.startsWith(lhs)) {
                                return -1;
                            } else {
                                String[] ls = lhs.split("\\.");
                                String[] rs = rhs.split("\\.");
                                int count = Math.min(ls.length, rs.length);
                                for (int i = 0; i < count; i++) {
                                    if (!ls[i].equals(rs[i])) {
                                        try {
                                            int l = Integer.parseInt(ls[i]);
                                            int r = Integer.parseInt(rs[i]);
                                            return l - r;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                return lhs.compareTo(rhs);
                            }
                        }
                    });
                    // The entry just below the requested version wins: with keys 0, 1.0 and 2.0, a
                    // request for 1.5 sorts as 0, 1.0, 1.5, 2.0 and picks 1.0. A request lower
                    // than every key sits at index 0, so index 1, the lowest key, is used instead.
                    int ix = list.indexOf(ver);
                    -- ix;
                    if (ix < 0) {
                        ix = 1;
                    }
                    action = actionMap.get(list.get(ix));
                    // Caches the choice under the requested version so the next lookup hits
                    // directly.
                    actionMap.put(ver, action);
                }
            }
        } else {
            action = actionMap.get("0");
        }
        return action;
    }
}
