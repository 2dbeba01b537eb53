/*
 * Stand-in for Baidu's DuMix AR SDK (an AR engine with camera and recognition, not served). The page
 * reads its case from the "arValue" argument ({"ar_key", "ar_type"}) and shows it; there is no camera
 * or recognition here, so nothing is ever recognised and no callback fires by itself. Back is not
 * handled (onFragmentBackPressed answers false).
 */
package com.baidu.ar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.ar.external.ARCallbackClient;

import org.json.JSONObject;

public class ARFragment extends Fragment {
    private ARCallbackClient mCallbackClient;
    private String mArKey;
    private String mArType;

    public void setARCallbackClient(ARCallbackClient client) {
        mCallbackClient = client;
    }

    public ARCallbackClient getARCallbackClient() {
        return mCallbackClient;
    }

    public String getArKey() {
        return mArKey;
    }

    public String getArType() {
        return mArType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                JSONObject value = new JSONObject(getArguments().getString("arValue", "{}"));
                mArKey = value.optString("ar_key", null);
                mArType = value.optString("ar_type", null);
            } catch (Exception e) {
                mArKey = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText("AR " + mArKey);
        return view;
    }

    public boolean onFragmentBackPressed() {
        return false;
    }
}
