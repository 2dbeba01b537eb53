/*
 * Fetches a public resource over the network for PublicResourceStore, decides whether the fetched
 * bytes may be cached, and follows redirects itself so that the File_md5 header from each response
 * updates the request's expected MD5.
 */
package com.baidu.cyvoto.component.service.resources.publics;

import android.text.TextUtils;

import com.baidu.cyvoto.component.service.resources.ResourceStream;
import com.baidu.tuan.core.util.MD5Tool;

public class PublicResourceFetchRequest extends
        ResourceStream<PublicResourceRequest, PublicResourceStore> {

    public PublicResourceFetchRequest(PublicResourceStore publicResourceStore, PublicResourceRequest query) {
        super(publicResourceStore, query);
    }

    @Override
    public boolean shouldCache(byte[] data) {
        boolean shouldCache;
        if (cache != null && request.getResourceType() == PublicResourceRequest.ResourceType.COMMON_RESOURCE) {
            shouldCache = MD5Tool.md5(data).equals(request.getMd5());
        } else {
            shouldCache = TextUtils.isEmpty(request.getMd5());
        }

        return shouldCache;
    }

    @Override
    protected boolean followRedirects() {
        return false;
    }

    @Override
    protected int fetchFromUrl(String url) {
        int code = super.fetchFromUrl(url);

        // 更新 hash
        if (headers != null && headers.containsKey("File_md5")) {
            request.setMd5(headers.get("File_md5"));
        }

        // 处理重定向
        if (code / 100 == 3) {
            String location = headers != null ? headers.get("Location") : null;
            if (!TextUtils.isEmpty(location)) {
                connection.disconnect();
                connection = null;
                headers = null;
                code = fetchFromUrl(location);
            }
        }
        return code;
    }
}
