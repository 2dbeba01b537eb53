/*
 * Keeps a CSS stylesheet and its version in a private shared-preferences store named "BNCSS".
 * Until a server update is saved, it falls back to a built-in stylesheet and version "0.0".
 * fetchCssIfNeeded sends one GET that carries the current version. onRequestFinish stores the new
 * version and content only when the response has is_update equal to 1 and both strings are
 * non-empty. A static flag blocks further fetches across all instances for the rest of the
 * process; it is set by any finished response to the latest request. A failed request leaves the
 * flag unset, so a later call sends again.
 */
package com.baidu.cyvoto.tuandetail.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.PreferenceUtils;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.tuandetail.CSSBean;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashMap;

public class CssManager implements MApiRequestHandler{

    private SharedPreferences preferences = null;
    
    /**
     * Static, so one finished response stops fetching for every CssManager in the process, not
     * just this one.
     */
    private static boolean cssRequested = false;
    
    /**
     * Returned by getCssValue whenever no "css_value" has been stored yet.
     */
    private static final String CSS_VALUE_DEFAULT = "html,body{        margin: 0px;        padding: 0px;     }    .cyvoto-buy-content{        width: 100%;        margin: 0px;        padding: 0px;        color: #666;        font-size: 14px;         line-height: 22px;        font-weight: normal;    }    .cyvoto-buy-content b{        font-weight: normal;    }    .cyvoto-consumer-tips{        width: 100%;        margin: 0px;        padding: 0px;        color: #666;        font-size: 14px;         line-height: 22px;        font-weight: normal;    }";
    
    
    public CssManager(Context context) {
        // Preferences are always opened from the application's own context, so every instance
        // reads and writes the same store.
        preferences = BNApplication.getInstance().getApplicationContext().getSharedPreferences("BNCSS", Context.MODE_PRIVATE);
    }
    
    public String getCssVersion() {
        return preferences.getString("css_version", "0.0");
    }
    
    public String getCssValue() {
        return preferences.getString("css_value", CSS_VALUE_DEFAULT);
    }
    
    public void saveCssVersion(String css_version) {
        // Empty or null versions are ignored, so the previously stored version, or "0.0", stays in
        // place.
        if(!ValueUtil.isEmpty(css_version)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("css_version", css_version);
            PreferenceUtils.applyOrCommit(editor);
        }
    }
    
    public void saveCssValue(String css_value) {
        // Empty content is ignored, so the stored stylesheet, or the built-in default, is never
        // blanked.
        if (!ValueUtil.isEmpty(css_value) ) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("css_value", css_value);
            PreferenceUtils.applyOrCommit(editor);
        }
    }
    
    @Override
    public void onRequestStart(MApiRequest request) {
        
    }

    @Override
    public void onRequestProgress(MApiRequest request, int phase, int percent) {
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // Identity check against the request saved by sendRequest. If sendRequest ran twice,
        // responses to the earlier request are dropped.
        if(request == this.request) {
            // Set before the result is examined, so a "no update" reply or a null result still
            // counts as fetched.
            cssRequested = true;
            CSSBean cssBean = (CSSBean) response.result();
            if(cssBean != null && cssBean.data != null && cssBean.data.is_update == 1 
                    && !ValueUtil.isEmpty(cssBean.data.css_content) 
                    && !ValueUtil.isEmpty(cssBean.data.update_version) ) {
               // Version and content are written by two separate edits, each guarded against empty
               // values by its save method.
               saveCssVersion(cssBean.data.update_version);
               saveCssValue(cssBean.data.css_content);
            }
        }

    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        
    }
    
    public void fetchCssIfNeeded() {
        if(!cssRequested) {
            sendRequest();
        }
    }
    
    /**
     * Holds only the most recent request; each sendRequest overwrites it, which is what
     * onRequestFinish compares against.
     */
    private MApiRequest request=null;
    public void sendRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the stored version, which is "0.0" when nothing has been saved.
        params.put("css_version", getCssVersion());
        params.put("logpage", "DealDetail");
        request = BasicMApiRequest.mapiGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/item/detailformat", CacheType.RIVAL, CSSBean.class, params);
        BNApplication.getInstance().mapiService().exec(request,this);
    }

}
