/*
 * Android fragment that hosts an AR session. onCreate builds an ARBaseClient, gives it the
 * callback client and the fragment arguments, and applies process-wide settings such as the HTTP
 * transport and the package name. onCreateView inflates the root layout by resource name and lets
 * the client fill it. Lifecycle and back-press events are then forwarded to the client. Host
 * callbacks are wrapped in an InternalARCallbackClient and also registered with ArPlugin.
 */
package com.baidu.augmentreality;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.augmentreality.fragment.BaseFragment;
import com.baidu.augmentreality.plugin.ArPlugin;
import com.baidu.augmentreality.task.HttpTaskUtility;
import com.baidu.augmentreality.util.ARLog;
import com.baidu.augmentreality.util.FileUtils;
import com.baidu.augmentreality.util.ResUtils;
import com.baidu.augmentreality.util.Utils;

public class ARFragment extends BaseFragment {

    // The native tracker library (ARClient) is stood in by the Java JniClient (stubs/), so nothing is loaded.

    public static final String AR_VALUES = "arValue";
    /**
     * Argument-bundle keys read in init and ARBaseClient.
     */
    public static final String AR_PACKAGE_NAME = "ar_package_name";
    public static final String AR_CAMERA_SYNC_FLAG = "ar_camera_sync_flag";
    public static final String AR_FROM = "ar_from";
    /**
     * ar_type values. Any other value, such as 1, loads a tracking layer in ARBaseClient.
     */
    public static final int TYPE_TRACK = 0;
    public static final int TYPE_SPRITE = 2;
    public static final String AR_USE_VOLLEY = "ar_use_volley";
    public static final String AR_USE_PROGRESS = "ar_use_progress";

    private ARBaseClient mARClient;
    protected InternalARCallbackClient mARCallbackClient;
    private Context mContext;
    /**
     * Never changed in this class. onPause and onDestroy reach the client only while it is true.
     */
    private boolean mFragmentEnable = true;
    private String mPackageName = null;
    /**
     * The layout id is resolved by name at runtime through the application context; inflation uses
     * the given context. An id of 0 means the resource was not found, so null is returned, and
     * onCreateView reports that with a toast.
     */
    private View buildView(Context context) {
        int viewId = ResUtils.getLayoutResId(mContext, "plugin_bdar_layout_root");
        if (viewId != 0) {
            return LayoutInflater.from(context).inflate(viewId, null);
        }
        return null;
    }
    /**
     * Must run before onCreateView, because it creates mARClient. A callback client is created
     * only if none was set earlier. Without fragment arguments the client gets no arguments, so
     * ARBaseClient loads no layer.
     */
    private void init() {
            mContext = getFragmentActivity().getApplicationContext();
            mPackageName = mContext.getPackageName();
            FileUtils.setPackageName(mPackageName);
            if (mARCallbackClient == null) {
                setARCallbackClient(createARCallbackClient());
            }
            mARClient = new ARBaseClient(this);
            mARClient.setARCallbackClient(mARCallbackClient);
            Bundle argument = getFragmentArguments();
            if (argument == null) {
                return;
            }
            // Volley is the default transport when the flag is absent.
            boolean useVolley = argument.getBoolean(ARFragment.AR_USE_VOLLEY, true);
            HttpTaskUtility.setUseVolley(mContext, useVolley);
            // A package name in the arguments replaces the host's own package name for this
            // fragment and is published through ArDataState. FileUtils keeps the host package name
            // set above.
            String packageName = argument.getString(ARFragment.AR_PACKAGE_NAME);
            if (!Utils.isEmpty(packageName)) {
                mPackageName = packageName;
                ArDataState.setPackageNameParam(packageName);
            }
            mARClient.setArguments(argument);
    }

    public void addLayer(BaseLayer baseLayer) {
        if (mARClient != null) {
            mARClient.addLayer(baseLayer);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = buildView(getARContext());
        if (mARClient != null && v != null) {
            mARClient.createView(mContext, (ViewGroup) v);
        }
        if (v == null) {
            Toast.makeText(mContext, "layout id is error!!", Toast.LENGTH_LONG).show();
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ARLog.d("onDestroy");
        if (mFragmentEnable && mARClient != null) {
            mARClient.onDestroy();
        }
    }

    @Override
    public boolean onFragmentBackPressed() {
        if (mARClient != null) {
            return mARClient.onBackPressed();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        ARLog.d("onPause");
        if (mFragmentEnable && mARClient != null) {
            mARClient.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ARLog.d("onResume");
        if (mARClient != null) {
            mARClient.onResume();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        ARLog.d("onStart");
        if (mARClient != null) {
            mARClient.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ARLog.d("onStop");
        if (mARClient != null) {
            mARClient.onStop();
        }
    }

    /**
     * An InternalARCallbackClient is used as is. Any other client is wrapped, reusing the existing
     * wrapper if there is one. ArPlugin receives the client exactly as passed, not the wrapper.
     */
    public void setARCallbackClient(ARCallbackClient client) {
        if (client instanceof InternalARCallbackClient) {
            mARCallbackClient = (InternalARCallbackClient) client;
        } else {
            if (mARCallbackClient == null) {
                mARCallbackClient = new InternalARCallbackClient();
            }
            mARCallbackClient.setARCallbackClient(client);
        }
        // 给插件也设置回调
        ArPlugin.instance().setARCallbackClient(client);
    }
}
