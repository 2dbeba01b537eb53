/*
 * Supplies common parameters, in general or for one request, names to exclude, and a signing key.
 */
package com.baidu.tuan.core.dataservice.mapi;

import java.util.List;

import org.apache.http.NameValuePair;

public interface BasicParamsCreator {

    List<NameValuePair> create();

    List<NameValuePair> create(MApiRequest request);

    List<String> excludeParams();

    String signParamKey(MApiRequest request);
}
