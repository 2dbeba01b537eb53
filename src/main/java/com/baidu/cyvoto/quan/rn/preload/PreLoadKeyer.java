/*
 * DEFAULT keys a loader by hashing the URL built from its url and params, plus its method's hash,
 * returning 0 for an empty URL.
 */
package com.baidu.cyvoto.quan.rn.preload;

import com.baidu.cyvoto.common.util.ValueUtil;

public interface PreLoadKeyer {
    int computeKey(HttpPreLoader loader);

    PreLoadKeyer DEFAULT = new PreLoadKeyer() {
        @Override
        public int computeKey(HttpPreLoader loader) {
            String url = ValueUtil.generateUrl(loader.url(), loader.getParams());
            return ValueUtil.isEmpty(url) ? 0 : url.hashCode() + loader.getMethod().hashCode();
        }
    };
}
