/*
 * Carries the download URL that FileUrlResponseParser extracts.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.base.BaseResult;

public class FileUrlResult extends BaseResult {
        public String url;
}
