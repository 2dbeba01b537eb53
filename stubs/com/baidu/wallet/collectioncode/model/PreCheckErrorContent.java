/* Stand-in for the wallet SDK's collection code refusal data (not served): the real-name check the user still needs. */
package com.baidu.wallet.collectioncode.model;

import com.baidu.apollon.NoProguard;

import java.io.Serializable;

public class PreCheckErrorContent implements NoProguard, Serializable {
    public String service_type;
    public String sp_no;
}
