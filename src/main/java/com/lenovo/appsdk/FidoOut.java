/*
 * Holds the outcome of one FIDO operation as public, directly assigned fields: the response text,
 * a ResultType status, extra parameters, discovery data, synced registration tokens and a
 * registration ID. The class is Serializable, and any field may be left null.
 */
package com.lenovo.appsdk;

import com.lenovo.fido.framework.api.AuthenticatorApi;

import java.util.List;

/**
 * 
 * 展示在Activty上使用的Fido 结果类
 * 
 */
public class FidoOut implements java.io.Serializable {
    /*fidoResponse： uafResponse  */
    public String fidoResponse;
    // 当前步骤状态 
    public AuthenticatorApi.ResultType fidoStatus;
    
    public String responseParams;
    
    public String discoveryData;
    
    public List<String> syncedRegTokens;
    
    public String registrationID;

    @Override
    public String toString()
    {
        // Null fields print as the text null, so a partly filled result still prints without
        // error.
        return "FidoOut [fidoResponse=" + fidoResponse
                + ", fidoStatus=" + fidoStatus + ", responseParams=" + responseParams
                + ", discoveryData=" + discoveryData + ", syncedRegTokens="
                + syncedRegTokens + ", registrationID=" + registrationID + "]";
    }
}
