package com.baidu.cyvoto.component.utils.permiso;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission requests of the app, through the activity in front (set by it, see
 * PermisoActivity). A request for permissions that are all granted answers at once; otherwise the
 * caller may first show a rationale, then the system asks and the answer comes back through
 * onRequestPermissionResult. The callers use two sets of names for the same callback, result
 * and rationale: IOnPermissionResult/ResultSet/IOnRationaleProvided and
 * PermissionCallback/PermissionResult/RationaleRequest.
 */
public class Permiso {

    private static final Permiso INSTANCE = new Permiso();

    private WeakReference<Activity> activityRef;
    private final Map<Integer, Request> pending = new LinkedHashMap<>();
    private int nextCode = 1;

    public static Permiso getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void requestPermissions(IOnPermissionResult callback, String... permissions) {
        request(new Request(callback, null, permissions));
    }

    public void requestPermissions(PermissionCallback callback, String... permissions) {
        request(new Request(null, callback, permissions));
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Request request;
        synchronized (pending) {
            request = pending.remove(requestCode);
        }
        if (request != null) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                request.granted.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            request.deliver();
        }
    }

    private void request(final Request request) {
        final Activity activity = activityRef == null ? null : activityRef.get();
        List<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (String permission : request.granted.keySet()) {
            boolean granted = activity != null
                    && ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            request.granted.put(permission, granted);
            if (!granted) {
                missing.add(permission);
                rationale |= activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty() || activity == null) {
            request.deliver();
            return;
        }
        final String[] ask = missing.toArray(new String[missing.size()]);
        if (rationale) {
            request.askRationale(new Runnable() {
                @Override
                public void run() {
                    ask(activity, request, ask);
                }
            }, ask);
        } else {
            ask(activity, request, ask);
        }
    }

    private void ask(Activity activity, Request request, String[] permissions) {
        int code;
        synchronized (pending) {
            code = nextCode++ & 0xff;
            pending.put(code, request);
        }
        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    /** Which of the asked permissions are granted. */
    public static class ResultSet {
        final Map<String, Boolean> granted;

        ResultSet(Map<String, Boolean> granted) {
            this.granted = granted;
        }

        public boolean areAllPermissionsGranted() {
            return !granted.containsValue(Boolean.FALSE);
        }

        public boolean isPermissionGranted(String permission) {
            return Boolean.TRUE.equals(granted.get(permission));
        }
    }

    public static class PermissionResult extends ResultSet {
        PermissionResult(Map<String, Boolean> granted) {
            super(granted);
        }

        public boolean areAllGranted() {
            return areAllPermissionsGranted();
        }
    }

    /** Called by the caller once its rationale was shown, to go on asking. */
    public interface IOnRationaleProvided {
        void onRationaleProvided();
    }

    public interface RationaleRequest {
        void onRationaleProvided();
    }

    public interface IOnPermissionResult {
        void onPermissionResult(ResultSet resultSet);

        void onRationaleRequested(IOnRationaleProvided callback, String... permissions);
    }

    public interface PermissionCallback {
        void onPermissionResult(PermissionResult result);

        void onRationaleRequested(RationaleRequest callback, String... permissions);
    }

    private static final class Request {
        final IOnPermissionResult first;
        final PermissionCallback second;
        final Map<String, Boolean> granted = new LinkedHashMap<>();

        Request(IOnPermissionResult first, PermissionCallback second, String[] permissions) {
            this.first = first;
            this.second = second;
            for (String permission : permissions) {
                granted.put(permission, Boolean.FALSE);
            }
        }

        void deliver() {
            if (first != null) {
                first.onPermissionResult(new ResultSet(granted));
            } else if (second != null) {
                second.onPermissionResult(new PermissionResult(granted));
            }
        }

        void askRationale(final Runnable goOn, String[] permissions) {
            if (first != null) {
                first.onRationaleRequested(new IOnRationaleProvided() {
                    @Override
                    public void onRationaleProvided() {
                        goOn.run();
                    }
                }, permissions);
            } else if (second != null) {
                second.onRationaleRequested(new RationaleRequest() {
                    @Override
                    public void onRationaleProvided() {
                        goOn.run();
                    }
                }, permissions);
            }
        }
    }
}
