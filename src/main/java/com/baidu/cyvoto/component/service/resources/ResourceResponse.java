/*
 * Pairs a data-service Request with the HttpResponse it produced, in two public mutable fields set
 * by the constructor.
 */
package com.baidu.cyvoto.component.service.resources;

import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.http.HttpResponse;

public class ResourceResponse {

    public Request request;
    public HttpResponse response;

    public ResourceResponse(Request request, HttpResponse response) {
        super();
        this.request = request;
        this.response = response;
    }
}
