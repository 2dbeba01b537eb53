/*
 * Describes a request for a public resource: which component it comes from, its path inside that
 * component, its expected MD5, and whether it targets a component or the common cache.
 * getResponseParser turns the request into a WebResponse whose body is a new fetch request from
 * the common resource cache.
 */
package com.baidu.cyvoto.component.service.resources.publics;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.baidu.cyvoto.component.context.webcore.WebResponse;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.service.resources.ResourceRequest;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class PublicResourceRequest extends ResourceRequest {

    /**
     * Name handed to the component manager to find the component that owns the resource.
     */
    private String from;
    /**
     * Expected hash, which may be empty; the fetch request replaces it through setMd5 with a
     * File_md5 response header.
     */
    private String md5;
    /**
     * Path relative to the owning component's version directory.
     */
    private String path;

    private ResourceType resourceType;
    private String componentName;
    private String webUrl;

    /**
     * COMPONENT requests are first looked up in the component's files; the disk cache switches
     * them to COMMON_RESOURCE when that lookup misses.
     */
    public static enum ResourceType {
        NONE, COMMON_RESOURCE, COMPONENT
    }

    public PublicResourceRequest(String url, String name, String path,
            String from,
            String md5,
            String mimeType,
            List<NameValuePair> params, ResourceType type, String componentName,
            String webUrl) {
        super(url, name, mimeType, params);
        this.path = path;
        this.from = from;
        this.md5 = md5;
        this.resourceType = type;
        this.componentName = componentName;
        this.webUrl = webUrl;
    }

    public String getFrom() {
        return from;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public void setResourceType(ResourceType resourceType) {
        this.resourceType = resourceType;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public WebResponse getResponseParser() {
        WebResponse response;
        // On Lollipop and later, the response gets status 200, reason "cache", open CORS headers
        // and no-cache; older versions use the shorter constructor, which takes no status or
        // headers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Map<String, String> responseHeaders = new ArrayMap<String, String>();
            responseHeaders.put("Access-Control-Allow-Origin", "*");
            responseHeaders.put("Access-Control-Allow-Methods", "HEAD, GET, OPTIONS, PUT, POST, DELETE");
            responseHeaders.put("Access-Control-Allow-Headers", "Range, Origin, Content-Type, Accept, Content-Length");
            responseHeaders.put("Cache-Control", "no-cache");
            response = new WebResponse(getMimeType(), "UTF-8", 200, "cache",
                    responseHeaders,
                    ServiceManager2.getInstance().getCommonResourceCache().createFetchRequest(this));
        } else {
            response = new WebResponse(getMimeType(), "UTF-8", ServiceManager2.getInstance().getCommonResourceCache()
                    .createFetchRequest(this));
        }

        return response;
    }
}
